/*
 * Checks that Sledgehammer cuts long sessions and matches down to five minutes, records each cut
 * in report.tb_log_flui_overtime, passes failures on and closes its connection. userLog works on
 * flui.userlog and starts a fresh log; userMatch works on flui.usermatch and adds to the log
 * userLog left, so the tests call them in that order.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

class SledgehammerTest extends BancoTeste {

	/**
	 * Rows of six minutes or more, one for each branch of the block, rows left alone, and a row
	 * starting at the year-one placeholder.
	 */
	private static final String LINHAS = " (1, 1, 17, '2026-03-02 10:00', '2026-03-02 10:20'),"
			+ " (2, 1, 17, '2026-03-02 11:00', '2026-03-02 11:03'),"
			+ " (3, 1, 17, '2026-03-02 12:00', '2026-03-02 12:05:59'),"
			+ " (4, 3, 18, '2026-03-02 08:00', '2026-03-02 09:30'),"
			+ " (5, 3, 18, '2026-03-02 13:00', '2026-03-02 14:00'),"
			+ " (6, 3, 18, '2026-03-02 15:00', '2026-03-02 16:03'),"
			+ " (7, 4, 18, '2026-03-02 08:00', '2026-03-03 10:00'),"
			+ " (9, 5, 17, '0001-01-01 00:00', '2026-03-02 10:20')";

	@Test
	void userLogLimitaSessoesLongas() throws Exception {
		// Row 8 is type 16 and keeps its two hours; log row 99 and the sequence at 50 are there to
		// show the run empties the log and numbers from 1.
		executa("insert into flui.userlog (id, userid, userlogtypeid, starttime, endtime) values" + LINHAS
				+ ", (8, 2, 16, '2026-03-02 12:00', '2026-03-02 14:00')",
				"insert into report.tb_log_flui_overtime (id) values (99)",
				"select setval('report.seq_tb_log_flui_overtime', 50)");

		// The 4 equals the distinct users, 1, 3, 4 and 5, of the six rows that change.
		assertEquals("4", new Sledgehammer().userLog());

		assertEquals(List.of("1|2026-03-02 10:05:00", "2|2026-03-02 11:03:00", "3|2026-03-02 12:05:59",
				"4|2026-03-02 08:05:00", "5|2026-03-02 13:05:00", "6|2026-03-02 15:05:00",
				"7|2026-03-02 08:05:00", "8|2026-03-02 14:00:00", "9|2026-03-02 10:20:00"),
				consulta("select id, endtime from flui.userlog order by id"));
		// The placeholder start becomes end minus five minutes, with no log row.
		assertEquals(List.of("2026-03-02 10:15:00"), consulta("select starttime from flui.userlog where id = 9"));
		// Each log row holds the row's id, user, old start and end, new end, type 1 for userlog,
		// and the old length; row 7's 26 hours read as 1 day and 2 hours.
		assertEquals(List.of("1|1|1|2026-03-02 10:00:00|2026-03-02 10:20:00|2026-03-02 10:05:00|1|0 DIAS < = > 0h : 20m : 0s ",
				"2|4|3|2026-03-02 08:00:00|2026-03-02 09:30:00|2026-03-02 08:05:00|1|0 DIAS < = > 1h : 30m : 0s ",
				"3|5|3|2026-03-02 13:00:00|2026-03-02 14:00:00|2026-03-02 13:05:00|1|0 DIAS < = > 1h : 0m : 0s ",
				"4|6|3|2026-03-02 15:00:00|2026-03-02 16:03:00|2026-03-02 15:05:00|1|0 DIAS < = > 1h : 3m : 0s ",
				"5|7|4|2026-03-02 08:00:00|2026-03-03 10:00:00|2026-03-02 08:05:00|1|1 DIAS < = > 2h : 0m : 0s "),
				consulta("select * from report.tb_log_flui_overtime order by id"));

		// Nothing is left to cap: the log is cleared all the same, and the connection is closed.
		assertEquals("0", new Sledgehammer().userLog());
		assertEquals(List.of(), consulta("select id from report.tb_log_flui_overtime"));
		semConexaoAberta();
	}

	@Test
	void userMatchLimitaPartidasLongasDepoisDoUserLog() throws Exception {
		executa("insert into flui.userlog (id, userid, userlogtypeid, starttime, endtime) values"
				+ " (1, 9, 17, '2026-03-02 10:00', '2026-03-02 10:20')",
				"insert into flui.usermatch (id, userid, challengelevelid, startdatetime, enddatetime) values" + LINHAS);
		// One instance serves both calls, as in Principal.
		Sledgehammer sledgehammer = new Sledgehammer();
		sledgehammer.userLog();

		// Match rows mirror LINHAS, with its type numbers landing in challengelevelid, so the same
		// users 1, 3, 4 and 5 are counted.
		assertEquals("4", sledgehammer.userMatch());

		assertEquals(List.of("1|2026-03-02 10:05:00", "2|2026-03-02 11:03:00", "3|2026-03-02 12:05:59",
				"4|2026-03-02 08:05:00", "5|2026-03-02 13:05:00", "6|2026-03-02 15:05:00",
				"7|2026-03-02 08:05:00", "9|2026-03-02 10:20:00"),
				consulta("select id, enddatetime from flui.usermatch order by id"));
		assertEquals(List.of("2026-03-02 10:15:00"), consulta("select startdatetime from flui.usermatch where id = 9"));
		// Id 1 is the userlog cut, type 1, kept from userLog; the five match cuts follow as ids 2
		// to 6 with type 2.
		assertEquals(List.of("1|1|9|1", "2|1|1|2", "3|4|3|2", "4|5|3|2", "5|6|3|2", "6|7|4|2"),
				consulta("select id, id_registro, userid, tipo from report.tb_log_flui_overtime order by id"));
		assertEquals("0", sledgehammer.userMatch());
		semConexaoAberta();
	}

	@Test
	void falhaNoBlocoChegaAoChamador() throws Exception {
		executa("insert into flui.userlog (id, userid, userlogtypeid, starttime, endtime) values (1, 1, 17, '2026-03-02 10:00', '2026-03-02 10:20')",
				"insert into flui.usermatch (id, userid, startdatetime, enddatetime) values (1, 1, '2026-03-02 10:00', '2026-03-02 10:20')",
				"revoke insert on report.tb_log_flui_overtime from current_user");
		try {
			// Without insert on the log, each call throws, and the userlog end checked below keeps
			// 10:20, so the cut is not left in place.
			assertThrows(SQLException.class, () -> new Sledgehammer().userLog());
			assertThrows(SQLException.class, () -> new Sledgehammer().userMatch());
		} finally {
			// Privileges survive truncation, so the grant runs even if an assertion fails.
			executa("grant insert on report.tb_log_flui_overtime to current_user");
		}
		assertEquals(List.of("2026-03-02 10:20:00"), consulta("select endtime from flui.userlog"));
	}

	/** Fails while a connection whose last statement was a count of users to fix stays open. */
	private static void semConexaoAberta() throws Exception {
		// A closed connection's server process takes a moment to end.
		Thread.sleep(500);
		// An idle session still shows its last statement as its query text, so any connection left
		// open after that count is counted here.
		assertEquals(List.of("0"), consulta("select count(*) from pg_stat_activity where query like 'SELECT count(distinct userid)qtde%'"));
	}
}
