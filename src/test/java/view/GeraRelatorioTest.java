package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class GeraRelatorioTest extends BancoTeste {

	@Test
	void vGeraRelatGravaUmaLinhaPorAlunoPorDiaLetivo() throws Exception {
		escola("Escola Azul", 7);
		aluno(1, "Ana", 100, true);
		aluno(2, "Bruno", 100, true);
		aluno(3, "Carla", 100, true);
		aluno(4, "Davi", 101, true);
		aluno(5, "Eva", 100, false);
		executa("insert into web.school_days values (100, '2026-03-02'), (100, '2026-03-03'), (100, '2026-03-04'),"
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
				+ " (5, 2, 3, '2026-03-02 09:00', '2026-03-02 09:03', 4, 0, '2026-03-02 09:00')",
				"insert into flui.userprogress values (1, 1, '2026-03-09 10:00', '2026-03-09 10:00')");

		// The second run on the same data rebuilds the same rows and reads the same students.
		assertEquals("3", new GeraRelatorio().vGeraRelat());
		assertEquals("3", new GeraRelatorio().vGeraRelat());

		// aluno|dia|tempo_total|tempo_total_hr|acertos|erros|dias_jogados|correio|armazem|cont_correio|cont_armazem
		assertEquals(List.of("1|2026-03-02|480.0|00:08:00|12|3|6|20|30|3|1",
				"1|2026-03-03|240.0|00:04:00|1|0|6|20|30|3|1",
				"1|2026-03-04|240.0|00:04:00|2|2|6|20|30|3|1",
				"1|2026-03-05|120.0|00:02:00|0|0|6|20|30|3|1",
				"2|2026-03-02|180.0|00:03:00|4|0|1|0|30|0|1"),
				consulta("select id_aluno, creationdatetime::date, tempo_total, tempo_total_hr, acertos, erros, dias_jogados,"
						+ " correio_bagunça_cartas, armazem_etiquetando, cont_correio, cont_armazem"
						+ " from report.tb_flui_turma order by id_aluno, creationdatetime"));
		assertEquals(List.of("1|5"), consulta("select min(id), max(id) from report.tb_flui_turma"));
		assertEquals(List.of("100|ESCOLA AZUL|10|CAMPINAS|50|3 ANO A|3|3 ANO A|MARIA|TODOS|ANA|-8|-8"),
				consulta("select distinct escola_id, escola, id_municipio, municipio, turma_id, turma, serie_id, serie,"
						+ " professor, jogo, aluno, tentativas, dias_jogados_acumulados from report.tb_flui_turma where id_aluno = 1"));
	}

	@Test
	void retornaDtPosteriorViraMesEAno() {
		assertEquals("2026-02-01", GeraRelatorio.retornaDtPosterior("2026-01-31"));
		assertEquals("2026-01-01", GeraRelatorio.retornaDtPosterior("2025-12-31 00:00:00"));
		assertThrows(RuntimeException.class, () -> GeraRelatorio.retornaDtPosterior("2026-02-30"));
	}

	@Test
	void variableValidTrocaVazioPorZero() {
		assertEquals("0", GeraRelatorio.variableValid(null));
		assertEquals("0", GeraRelatorio.variableValid(""));
		assertEquals("12", GeraRelatorio.variableValid("12"));
		assertEquals("0", ImportUsuarioSemJogo.variableValid(null));
		assertEquals("0", ImportUsuarioSemJogo.variableValid(""));
		assertEquals("12", ImportUsuarioSemJogo.variableValid("12"));
		assertEquals("NAO DECLARADO", ImportUsuarioSemJogo.variableNotDeclared(null));
		assertEquals("NAO DECLARADO", ImportUsuarioSemJogo.variableNotDeclared(""));
		assertEquals("MARIA", ImportUsuarioSemJogo.variableNotDeclared("MARIA"));
	}
}
