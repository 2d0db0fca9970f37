/*
 * Checks that ImportUsuarioSemJogo adds a zero-filled report row for each active student of a
 * licensed school with no qualifying activity, and returns how many rows it added.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ImportUsuarioSemJogoTest extends BancoTeste {

	@Test
	void insereGravaZerosParaQuemNuncaJogou() throws Exception {
		// A null manager id leaves the class without a teacher, which the expected rows show as
		// NAO DECLARADO.
		escola("Escola D'Avila", null);
		// aluno does not escape quotes, so the doubled quote reaches SQL as one apostrophe; the
		// expected CARLA ONEIL shows it removed, while D'Avila, escaped by escola, keeps its
		// apostrophe.
		aluno(1, "Carla O''Neil", 100, true);
		aluno(2, "Bruno", 100, true);
		aluno(3, "Ana", 100, true);
		aluno(4, "Davi", 100, true);
		aluno(5, "Eva", 101, true);
		aluno(6, "Caio", 100, false);
		executa("insert into web.\"user\" values (7, 'Gui', '2026-01-05 10:00')",
				"insert into web.studentuser values (7, 100, null, true)");
		// Only a userlog row of type above 16 or a usermatch row counts as having played.
		executa("insert into flui.userlog (id, userid, userlogtypeid, starttime, endtime) values"
				+ " (1, 2, 16, '2026-03-02 10:00', '2026-03-02 10:05'), (2, 3, 17, '2026-03-02 10:00', '2026-03-02 10:05')",
				"insert into flui.usermatch (id, userid, startdatetime, enddatetime) values"
				+ " (1, 4, '2026-03-02 10:00', '2026-03-02 10:05')");

		// The three are Carla, Bruno and Gui: Eva's school holds another product's licence, Caio
		// is inactive, and Ana and Davi have played.
		assertEquals("3", new ImportUsuarioSemJogo().insere());

		assertEquals(List.of("100|ESCOLA D'AVILA|10|CAMPINAS|50|3 ANO A|3|3 ANO A|NAO DECLARADO|0|1|CARLA ONEIL|"
				+ "2026-01-05 10:00:00|0|0|0|00:00:00|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0",
				"100|ESCOLA D'AVILA|10|CAMPINAS|50|3 ANO A|3|3 ANO A|NAO DECLARADO|0|2|BRUNO|"
				+ "2026-01-05 10:00:00|0|0|0|00:00:00|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0",
				"100|ESCOLA D'AVILA|10|CAMPINAS|0|NAO DECLARADO|0|NAO DECLARADO|NAO DECLARADO|0|7|GUI|"
				+ "2026-01-05 10:00:00|0|0|0|00:00:00|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0"),
				consulta("select escola_id, escola, id_municipio, municipio, turma_id, turma, serie_id, serie, professor,"
						+ " jogo, id_aluno, aluno, creationdatetime, dias_jogados, tentativas, tempo_total, tempo_total_hr,"
						+ " dias_jogados_acumulados, acertos, erros, correio_bagunça_cartas, armazem_etiquetando,"
						+ " estacao_ferroviaria_palavras, banco_intrometido, aeroporto_conhecendo_cidades, estadio_caca_palavra,"
						+ " parque_cruzadinha, parada_onibus, apresentador_tv, maquina_cafe, cont_correio, cont_armazem,"
						+ " cont_ferrovia, cont_intrometido, cont_aeroporto, cont_estadio, cont_parque, cont_onibus, cont_tv,"
						+ " cont_cafe from report.tb_flui_turma order by id_aluno"));
	}
}
