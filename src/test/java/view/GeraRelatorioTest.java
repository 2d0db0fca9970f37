/*
 * Checks GeraRelatorio on a small fixed data set: a full rebuild run twice, a load that fails
 * midway, and its date and empty-value helpers, checked together with the matching helpers of
 * ImportUsuarioSemJogo.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeraRelatorioTest extends BancoTeste {

	@Test
	void vGeraRelatGravaUmaLinhaPorAlunoPorDiaLetivo() throws Exception {
		escola("Escola Azul", 7);
		aluno(1, "Ana", 100, true);
		aluno(2, "Bruno", 100, true);
		aluno(3, "Carla", 100, true);
		// Davi's school holds another product's licence, Eva is inactive and Carla has no
		// activity; none of them gets a row.
		aluno(4, "Davi", 101, true);
		aluno(5, "Eva", 100, false);
		// A student with no class, and a match of Bruno's that ends before it starts.
		executa("insert into web.\"user\" values (6, 'Fabio', '2026-01-05 10:00')",
				"insert into web.studentuser values (6, 100, null, true)",
				"insert into web.school_days values (100, '2026-03-02'), (100, '2026-03-03'), (100, '2026-03-04'),"
				+ " (100, '2026-03-05'), (101, '2026-03-07')",
				"insert into flui.challenge values (2), (3)",
				"insert into flui.level values (1, 10), (2, 20), (3, 30)",
				"insert into flui.challengelevel values (1, 2, 1), (2, 2, 2), (3, 3, 3)",
				"insert into flui.userlog (id, userid, userlogtypeid, starttime, endtime) values"
				+ " (1, 1, 17, '2026-03-02 10:00', '2026-03-02 10:05'), (2, 1, 17, '2026-03-02 11:00', '2026-03-02 11:03'),"
				+ " (3, 1, 5, '2026-03-02 12:00', '2026-03-02 14:00'), (4, 1, 17, '2026-03-03 10:00', '2026-03-03 10:03'),"
				+ " (5, 1, 17, '2026-03-05 10:00', '2026-03-05 10:02'), (6, 1, 17, '2026-03-07 10:00', '2026-03-07 10:04'),"
				+ " (7, 4, 17, '2026-03-07 10:00', '2026-03-07 10:04')",
				"insert into flui.usermatch values"
				+ " (1, 1, 1, '2026-03-02 10:00', '2026-03-02 10:02', 5, 1, '2026-03-02 10:00'),"
				+ " (2, 1, 2, '2026-03-02 10:10', '2026-03-02 10:15', 7, 2, '2026-03-02 10:10'),"
				+ " (3, 1, 3, '2026-03-03 10:00', '2026-03-03 10:04', 1, 0, '2026-03-03 10:00'),"
				+ " (4, 1, 1, '2026-03-04 10:00', '2026-03-04 10:04', 2, 2, '2026-03-04 10:00'),"
				+ " (5, 2, 3, '2026-03-02 09:00', '2026-03-02 09:03', 4, 0, '2026-03-02 09:00'),"
				+ " (6, 2, null, '2026-03-03 09:10', '2026-03-03 09:00', 0, 0, '2026-03-03 09:10'),"
				+ " (7, 6, null, '2026-03-04 10:00', '2026-03-04 10:01', 1, 0, '2026-03-04 10:00')",
				"insert into flui.userprogress values (1, 1, '2026-03-09 10:00', '2026-03-09 10:00')");

		// The second run on the same data rebuilds the same rows and reads the same students.
		assertEquals("4", new GeraRelatorio().vGeraRelat());
		// In the rows below, Ana's 480 seconds on 2026-03-02 equal her two type-17 sessions, 300 +
		// 180, while on 2026-03-03 the 240 equals her match, not her 180-second session; on
		// 2026-03-02 her 12 hits and 3 errors are the 5 + 7 and 1 + 2 of that day's two matches,
		// and her three challenge-2 matches give cont_correio 3 and their highest level, 20, as
		// correio.
		assertEquals("4", new GeraRelatorio().vGeraRelat());

		// aluno|dia|tempo_total|tempo_total_hr|acertos|erros|dias_jogados|correio|armazem|cont_correio|cont_armazem
		assertEquals(List.of("1|2026-03-02|480.0|00:08:00|12|3|6|20|30|3|1",
				"1|2026-03-03|240.0|00:04:00|1|0|6|20|30|3|1",
				"1|2026-03-04|240.0|00:04:00|2|2|6|20|30|3|1",
				"1|2026-03-05|120.0|00:02:00|0|0|6|20|30|3|1",
				"2|2026-03-02|180.0|00:03:00|4|0|2|0|30|0|1",
				"2|2026-03-03|0.0|00:00:00|0|0|2|0|30|0|1",
				"6|2026-03-04|60.0|00:01:00|1|0|1|0|0|0|0"),
				consulta("select id_aluno, creationdatetime::date, tempo_total, tempo_total_hr, acertos, erros, dias_jogados,"
						+ " correio_bagunça_cartas, armazem_etiquetando, cont_correio, cont_armazem"
						+ " from report.tb_flui_turma order by id_aluno, creationdatetime"));
		// Ids 1 to 7 after the second run show that a rebuild numbers its rows from 1 again.
		assertEquals(List.of("1|7"), consulta("select min(id), max(id) from report.tb_flui_turma"));
		// One distinct row means these columns are alike on all of Ana's rows, with names
		// upper-cased.
		assertEquals(List.of("100|ESCOLA AZUL|10|CAMPINAS|50|3 ANO A|3|3 ANO A|MARIA|TODOS|ANA|-8|-8"),
				consulta("select distinct escola_id, escola, id_municipio, municipio, turma_id, turma, serie_id, serie,"
						+ " professor, jogo, aluno, tentativas, dias_jogados_acumulados from report.tb_flui_turma where id_aluno = 1"));
		// With no class, Fabio's class and teacher columns are null.
		assertEquals(List.of("null|null|null|null|null"),
				consulta("select turma_id, turma, serie_id, serie, professor from report.tb_flui_turma where id_aluno = 6"));
	}

	@Test
	void falhaNoMeioDaCargaChegaAoChamador() throws Exception {
		escola("Escola Azul", 7);
		aluno(1, "Ana", 100, true);
		// The revoked privilege makes the run fail when it reads school days; row 1 stands for the
		// output of an earlier run.
		executa("insert into flui.userlog (id, userid, userlogtypeid, starttime, endtime) values (1, 1, 17, '2026-03-02 10:00', '2026-03-02 10:05')",
				"insert into report.tb_flui_turma (id, id_aluno) values (1, 9)",
				"revoke select on web.school_days from current_user");
		try {
			assertThrows(SQLException.class, () -> new GeraRelatorio().vGeraRelat());
		} finally {
			// Truncation does not restore privileges, so the grant must run even when the
			// assertion fails.
			executa("grant select on web.school_days to current_user");
		}
		// The rows of the earlier run are kept.
		assertEquals(List.of("1|9"), consulta("select id, id_aluno from report.tb_flui_turma"));
	}

	@Test
	void retornaDtPosteriorViraMesEAno() {
		// The next day rolls over month and year, and an input time part is dropped.
		assertEquals("2026-02-01", GeraRelatorio.retornaDtPosterior("2026-01-31"));
		assertEquals("2026-01-01", GeraRelatorio.retornaDtPosterior("2025-12-31 00:00:00"));
		// A day that does not exist throws rather than rolling forward.
		assertThrows(RuntimeException.class, () -> GeraRelatorio.retornaDtPosterior("2026-02-30"));
	}

	@Test
	void variableValidTrocaVazioPorZero() {
		// Null and empty both give the string zero, while a value such as 12 comes back unchanged.
		assertEquals("0", GeraRelatorio.variableValid(null));
		assertEquals("0", GeraRelatorio.variableValid(""));
		assertEquals("12", GeraRelatorio.variableValid("12"));
		assertEquals("0", ImportUsuarioSemJogo.variableValid(null));
		assertEquals("0", ImportUsuarioSemJogo.variableValid(""));
		assertEquals("12", ImportUsuarioSemJogo.variableValid("12"));
		// The text helper gives NAO DECLARADO where the number helpers give zero.
		assertEquals("NAO DECLARADO", ImportUsuarioSemJogo.variableNotDeclared(null));
		assertEquals("NAO DECLARADO", ImportUsuarioSemJogo.variableNotDeclared(""));
		assertEquals("MARIA", ImportUsuarioSemJogo.variableNotDeclared("MARIA"));
	}
}
