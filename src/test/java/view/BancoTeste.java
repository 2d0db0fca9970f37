package view;

import connectionfactory.Conexao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the tests that use the database prepared by stubs/banco.sh: every test starts with the
 * platform and report tables empty and puts in the rows it needs.
 */
abstract class BancoTeste {

	@BeforeEach
	void limpa() throws SQLException {
		executa("truncate table web.state, web.city, web.school, web.manager, web.class, web.\"user\", web.studentuser, "
				+ "web.product, web.schoollicence, web.school_days, flui.userlog, flui.usermatch, flui.userprogress, "
				+ "flui.challenge, flui.level, flui.challengelevel, report.tb_log_flui_overtime, report.tb_flui_turma");
	}

	/**
	 * A state, a city, school 100 (named as given) with a FLU licence, school 101 with another
	 * product's licence only, and class 50.
	 */
	static void escola(String vNome, Integer vManagerId) throws SQLException {
		executa("insert into web.state values (1, 'SP', 'Sao Paulo')",
				"insert into web.city values (10, 'Campinas', 1)",
				"insert into web.product values (1, 'Fluencia'), (2, 'Outro')",
				"insert into web.school values (100, '" + vNome.replace("'", "''") + "', 10, true), (101, 'Outra', 10, true)",
				"insert into web.schoollicence values (100, 1), (101, 2)",
				"insert into web.manager values (7, 'Maria')",
				"insert into web.class values (50, '3 ano a', 3, " + vManagerId + ")");
	}

	/** A student of class 50 at the given school. */
	static void aluno(int vId, String vNome, int vEscola, boolean vAtivo) throws SQLException {
		executa("insert into web.\"user\" values (" + vId + ", '" + vNome + "', '2026-01-05 10:00')",
				"insert into web.studentuser values (" + vId + ", " + vEscola + ", 50, " + vAtivo + ")");
	}

	static void executa(String... vComandos) throws SQLException {
		Conexao con = new Conexao();
		try (Statement stmt = con.connection.createStatement()) {
			for (String vComando : vComandos) {
				stmt.execute(vComando);
			}
		} finally {
			con.close();
		}
	}

	/** Each row of the query as its columns joined by "|". */
	static List<String> consulta(String vSql) throws SQLException {
		List<String> vLinhas = new ArrayList<>();
		Conexao con = new Conexao();
		try (ResultSet rs = con.connection.createStatement().executeQuery(vSql)) {
			while (rs.next()) {
				List<String> vColunas = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					vColunas.add(rs.getString(i));
				}
				vLinhas.add(String.join("|", vColunas));
			}
		} finally {
			con.close();
		}
		return vLinhas;
	}
}
