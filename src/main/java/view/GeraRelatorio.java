/*
 * Rebuilds a per-day student activity table in one database transaction and reports how many
 * student rows it read. vGeraRelat empties the table and restarts its sequence. It then walks
 * every active student of an active, licensed school and reads, for each day the student played,
 * the longer of that day's log time and match time. Days that count as school days for the school
 * become one inserted row, with that day's hits and errors and the student's all-time levels,
 * match counts and days played. Every working value sits in static fields shared by all methods,
 * so resetVariable must run between rows, and two concurrent runs would overwrite each other's
 * values.
 */
package view;

import connectionfactory.Conexao;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.GregorianCalendar;

import model.SeqTablesFluiTurma;
import model.TablesFluiTurma;

import org.postgresql.util.PGInterval;

/**
 * All state is static and has no synchronisation, so every instance and every call of vGeraRelat
 * reads and writes the same fields.
 */
public class GeraRelatorio {

	 /**
	  * Window for the qtde subquery of the student cursor: dtIni is fixed at the start of
	  * vGeraRelat and dtFim is the run date, used as an exclusive upper bound.
	  */
	 private static String dtIni;
	 private static String dtFim;
	 /**
	  * School id, concatenated unquoted into the school_days query and inserted as escola_id.
	  */
	 private static String vIdEscola;	 
	 private static String vEscola;	 
	 /**
	  * Identity fields from vIdEscola through vAluno are overwritten by each cursor row and are
	  * not cleared by resetVariable.
	  */
	 private static String VMunicipio;
	 private static String vTurma_id;
	 private static String vTurma;
	 private static String vSerieId;
	 private static String vSerie;
	 private static String vProfessor;
	 private static String vJogo;
	 private static String vAluno;
	 /**
	  * Day of the current per-day row as yyyy-MM-dd; vCreationDtFim is the following day, so the
	  * two bound a half-open window of one day.
	  */
	 private static String vCreationDt;
	 private static String vCreationDtFim;
	 /**
	  * Student id read from the cursor, concatenated into every per-student query and inserted as
	  * id_aluno.
	  */
	 private static String vUserId;
	 private static String vDias_jogados;
	 /**
	  * Set to "-8" before each insert, as is vDiasJogadAcumul.
	  */
	 private static String vTentativas;
	 private static String vDiasJogadAcumul;
	 /**
	  * Running totals kept as decimal text; null or empty means nothing added yet, and
	  * variableValid turns that into "0" before parsing.
	  */
	 private static String vAcertos;
	 private static String vErros;
	 /**
	  * From here to vMaquina_cafe: the numeric_name of the highest level id the student reached in
	  * challenges 2 to 11, in that order; null when the student has no match in that challenge.
	  */
	 private static String vCorreio_bagunca_cartas;
	 private static String vArmazem_etiquetando;
	 private static String vEstacao_ferroviaria_palavras;
	 private static String vBanco_intrometido;
	 private static String vAeroporto_conhecendo_cidades;
	 private static String vEstadio_caca_palavra;
	 private static String vParque_cruzadinha;
	 private static String vParada_onibus;
	 private static String vApresentador_tv;
	 private static String vMaquina_cafe;
	 /**
	  * Match counts per challenge, 2 to 11, in the same order as the level fields; COUNT never
	  * yields null, so these skip variableValid.
	  */
	 private static String vCont_correio;
	 private static String vCont_armazem;
	 private static String vCont_ferrovia;
	 private static String vCont_intrometido;
	 private static String vCont_aeroporto;
	 private static String vCont_estadio;
	 private static String vCont_parque;
	 private static String vCont_onibus;
	 private static String vCont_tv;
	 private static String vCont_cafe;
	 /**
	  * vTempTotal holds TEMP3 as returned by the driver; vTempTotalAnt holds the same duration
	  * formatted as HH:mm:ss and is inserted as tempo_total_hr.
	  */
	 private static String vTempTotal;
	 private static String vTempTotalAnt;
	 private static String vStudentPlayed;
	 /**
	  * Table and sequence names taken from the enum constants, concatenated into DDL and the
	  * INSERT.
	  */
	 private static String vTabExecucao;
	 private static String vSeqExecucao;
	 /**
	  * Scratch values for retornaDtPosterior; calling it overwrites them.
	  */
	 private static String vDtAcertos;
	 private static String vDtAcertosFim;
	 private static String vDtErros;
	 /**
	  * Municipality id from the cursor, inserted as id_municipio.
	  */
	 private static String vCity;
	 private static String vDtLocate;
	 /**
	  * Count of school_days rows for the school on the current day, as text; only "1" lets the day
	  * be inserted.
	  */
	 private static String vPeriodSchool;
	 /**
	  * Incremented per day row read; resetVariable sets it back to zero.
	  */
	 private static int vcountTempTotal;
	 private static int vCountStudant;
	 /**
	  * Hours, minutes and seconds of the current day's play time, split from the interval's total
	  * seconds.
	  */
	 private static int vHH;
	 private static int vMM;
	 private static int vSS;
	 private static int vHHAnt;
	 private static int vMMAnt;
	 private static int vSSAnt;
	 private static int vH;
	 private static int vM;
	 private static int vS;
	 private static int vStartWhile;
	 
	 /**
	  * Year, month and day parsed by retornaDtPosterior.
	  */
	 private static int vCDtAno;
	 private static int vCDtMes;
	 private static int vCDtDia;
	 
	 /**
	  * Clears the per-day values, the running totals and the time parts. vGeraRelat calls it after
	  * each insert and after each student's day loop, so hits and errors of one day cannot leak
	  * into the next day or the next student.
	  */
	 public static void resetVariable()
	 {

	vDias_jogados = null;
	vTentativas = null;
	vDiasJogadAcumul = null;
	vAcertos = null;
	vErros = null;
	vCorreio_bagunca_cartas = null;
	vArmazem_etiquetando = null;
	vEstacao_ferroviaria_palavras = null;
	vBanco_intrometido = null;
	vAeroporto_conhecendo_cidades = null;
	vEstadio_caca_palavra = null;
	vParque_cruzadinha = null;
	vParada_onibus = null;
	vApresentador_tv = null;
	vMaquina_cafe = null;
	vCont_correio = null;
	vCont_armazem = null;
	vCont_ferrovia = null;
	vCont_intrometido = null;
	vCont_aeroporto = null;
	vCont_estadio = null;
	vCont_parque = null;
	vCont_onibus = null;
	vCont_tv = null;
	vCont_cafe = null;
	vTempTotalAnt = null;
	vTempTotal = null;
	vHHAnt = 0;
	vMMAnt = 0;
	vSSAnt = 0;
	vHH = 0;
	vMM = 0;
	vSS = 0;
	vcountTempTotal = 0;

	 }
	 /**
	  * Maps null or empty text to "0" and returns any other text unchanged, e.g. null gives "0",
	  * "" gives "0" and "7" stays "7". It lets Long.parseLong accept a total not yet set and puts
	  * 0 rather than null into the level columns.
	  */
	 public static String variableValid(String vVarible)
	 {
	    	if (vVarible == null || vVarible.isEmpty()) {
	    		vVarible = "0";
	    	}
			return vVarible;
	 }

	 /**
	  * Binds values positionally from index 1, so the order of arguments must match the column
	  * list of the INSERT exactly. Every value but null goes through String.valueOf, so a double
	  * such as 3723.0 is sent as "3723.0", and a null argument is sent as SQL NULL. Types.OTHER
	  * leaves the conversion to the column type to the server.
	  */
	 private static void bindValores(PreparedStatement ps, Object... valores) throws SQLException
	 {
			// Placeholder i+1 gets element i, so the first value fills the first ? after the
			// nextval id.
			for (int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i] == null ? null : String.valueOf(valores[i]), Types.OTHER);
			}
	 }

	 /**
	  * Gets the day after a date whose text, once the dashes are removed, begins with yyyyMMdd.
	  * The parts are read by position and rebuilt as a LocalDate, so plusDays handles month and
	  * year ends, e.g. day 31 of a 31-day month gives day 1 of the next. Shorter text throws
	  * StringIndexOutOfBoundsException, and an impossible date throws DateTimeException.
	  */
	 public static String retornaDtPosterior(String vRetDt)
	 {
			vDtAcertos = String.valueOf(vRetDt);
			vDtAcertos = vDtAcertos.replaceAll("-", "");
	
		    // Characters 0 to 3 are the year, 4 and 5 the month, 6 and 7 the day; any time part
		    // after them is ignored.
		    vCDtAno = Integer.parseInt((vDtAcertos.substring(0, 4)));
			vCDtMes = Integer.parseInt(vDtAcertos.substring(4, 6));
			vCDtDia = Integer.parseInt(vDtAcertos.substring(6, 8));
			LocalDate localDate = LocalDate.of(vCDtAno, vCDtMes, vCDtDia);
			
			// LocalDate.toString gives ISO text, yyyy-MM-dd, which the queries compare as a date.
			vDtAcertosFim = String.valueOf(localDate.plusDays(1));
			return vDtAcertosFim;
			 
	 }

	/**
	 * Returns the number of student rows read from the cursor in this call, as text. Exceptions
	 * are printed and passed on, so a failed run returns no count and rolls the rebuild back.
	 */
	public String vGeraRelat() throws ParseException, SQLException
	{
		
		// vCountStudant is static, so it is set back to zero before each run
		vCountStudant = 0;
		// Kept null until the connection is opened, so the catch block closes only a connection
		// that exists.
		Conexao con2 = null;
		try {

			/////////////////// Inicio Cursor
			dtIni = "2010-01-01";
			
			// Truncate first, then restart the sequence, so the ids of this run start at 1 and
			// never collide with rows from an earlier run. The whole rebuild is one transaction,
			// so a failed run leaves the table as it was.
			con2 = new Conexao();
			// From here on nothing is committed until the single commit after the cursor loop.
			con2.connection.setAutoCommit(false);
			System.out.println("Conexao aberta no Postgres");
			// The enum constant decides which table is truncated and filled; changing TAB1
			// retargets the whole rebuild, and SEQ1 must be the sequence that feeds that table's
			// id.
			TablesFluiTurma tabExc = TablesFluiTurma.TAB1;
			vTabExecucao = tabExc.getTabExecucao();
			SeqTablesFluiTurma seqExc = SeqTablesFluiTurma.SEQ1;
			vSeqExecucao = seqExc.getSeqTabela();
			Statement stmt1 = con2.connection.createStatement();
			String sql1 = "truncate table " + vTabExecucao;
			System.out.println("Truncate table com sucesso na tabela " + vTabExecucao + "!!!");
			stmt1.executeUpdate(sql1);
			stmt1.close();
			
			Statement stmt2 = con2.connection.createStatement();
			String sqlTrunc = "ALTER SEQUENCE " + vSeqExecucao + " RESTART WITH 1";
			System.out.println("Zera sequence da tabela com sucesso!!!");
			stmt2.executeUpdate(sqlTrunc);
			stmt2.close();
			
			// The run date becomes dtFim; the bound is exclusive, so activity on the run date
			// itself is outside the qtde window.
			LocalDate dataManipulacao = LocalDate.now();
			System.out.println("Data Original:" + dataManipulacao);
			
			dtFim = String.valueOf(dataManipulacao);
			// One row per student and class. The inner joins to state and licence, and the filters
			// on su.active and sc.active, drop the rows the LEFT JOINs would keep with nulls, so
			// each row has a student, a school and a city. Only licences whose product name
			// contains FLU count, and DISTINCT folds the duplicates that several such licences
			// would give. serie is the class name in upper case, the same text as turma, and qtde
			// is the largest of three activity counts inside the dtIni to dtFim window.
			String sqlCursor = "SELECT DISTINCT sc.id AS escola_id,\n"
					+ "    upper(sc.name) AS escola,\n"
					+ "\n"
					+ "ci.id AS id_municipio,\n"
					+ "upper(ci.name) AS municipio,\n"
					+ "st.id AS id_estado,\n"
					+ "st.fu AS sigla_estado,\n"
					+ "upper(st.name) AS estado,\n"
					+ "cla.id AS turma_id,\n"
					+ "upper(cla.name) AS turma,\n"
					+ "cla.gradeid as serie_id,\n"
					+ "UPPER(cla.name) as serie,\n"
					+ "upper(ma.name) AS professor,\n"
					+ "'TODOS' AS jogo,\n"
					+ "replace(upper(u.name), '''', '') AS aluno,\n"
					+ "su.userid,\n"
					+ "( SELECT max(test.qtde) AS qtde\n"
					+ "FROM ( SELECT DISTINCT count(*) AS qtde\n"
					+ "FROM flui.userlog um\n"
					+ "WHERE um.creationdatetime >= '" + (String) dtIni + "' \n"
					+ "AND um.creationdatetime < '" + (String) dtFim + "'  \n"
					+ "AND um.userid = su.userid\n"
					+ "UNION\n"
					+ "SELECT count(*) AS qtde\n"
					+ " FROM flui.usermatch um\n"
					+ " WHERE um.creationdatetime >= '" + (String) dtIni + "' \n"
					+ " AND um.creationdatetime < '" + (String) dtFim + "'  \n"
					+ " AND um.userid = su.userid\n"
					+ "UNION\n"
					+ "SELECT DISTINCT count(*) AS qtde\n"
					+ "  FROM flui.userprogress um\n"
					+ "  WHERE um.creationdatetime >= '" + (String) dtIni + "' \n"
					+ "  AND um.creationdatetime < '" + (String) dtFim + "'  \n"
					+ "  AND um.userid = su.userid) test) AS qtde\n"
					+ "FROM web.\"user\" u\n"
					+ " LEFT JOIN web.studentuser su ON su.userid = u.id\n"
					+ " LEFT JOIN web.school sc ON sc.id = su.schoolid\n"
					+ " LEFT JOIN web.city ci ON ci.id = sc.cityid\n"
					+ " LEFT JOIN web.class cla ON cla.id = su.classid\n"
					+ " LEFT JOIN web.manager ma ON ma.id = cla.managerid\n"
					+ " JOIN web.state st ON st.id = ci.stateid\n"
					+ " JOIN web.schoollicence schce ON schce.schoolid = sc.id\n"
					+ "  WHERE su.active = true \n"
					+ "  AND (schce.productid IN ( SELECT product.id FROM web.product WHERE upper(product.name) like '%FLU%')) AND sc.active = true";
			
			// The cursor stays open while the loop runs more statements on the same connection;
			// the driver allows this.
			PreparedStatement stmtCursor = con2.connection.prepareStatement(sqlCursor);
			ResultSet rsCursor = stmtCursor.executeQuery();
			
			while (rsCursor.next()) {
				// JDBC matches column labels without regard to case, so the upper-case names find
				// the lower-case aliases of the query.
				vCity = rsCursor.getString("ID_MUNICIPIO");
				vIdEscola = rsCursor.getString("ESCOLA_ID");
				vEscola = rsCursor.getString("ESCOLA");
				vSerieId = rsCursor.getString("SERIE_ID");
				vSerie = rsCursor.getString("SERIE");
				VMunicipio = rsCursor.getString("MUNICIPIO");
				vTurma_id = rsCursor.getString("TURMA_ID");
				vTurma = rsCursor.getString("TURMA");
				vProfessor = rsCursor.getString("PROFESSOR");
				vJogo = rsCursor.getString("JOGO");
				vAluno = rsCursor.getString("ALUNO");
				vUserId = rsCursor.getString("USERID");
				// Counted for every cursor row, including students who have no play days and so
				// insert nothing.
				vCountStudant = vCountStudant + 1;
				// X is every day with a log entry of type above 16 or a match. Y sums log
				// durations per day and Z sums match durations per day, and TEMP3 takes the larger
				// of the two, whichever one exists, or '00:00:00' when neither does. For example,
				// 00:20:00 of logs and 00:35:00 of matches give 00:35:00. Days with no match have
				// a null z.dia and, in ascending order, come last.
				String sql28 = "SELECT X.dia, \n"
						+ "	temp1,\n"
						+ "	TEMP2, \n"
						+ "	CASE \n"
						+ "	WHEN TEMP1 >= TEMP2 THEN \n"
						+ "	TEMP1 \n"
						+ "	WHEN TEMP1 IS NULL and TEMP2 is not null THEN \n"
						+ "	TEMP2 \n"
						+ "	WHEN TEMP2 IS NULL AND TEMP1 is not null THEN \n"
						+ "	TEMP1 \n"
						+ "	WHEN TEMP1 IS NULL AND TEMP2 is null THEN '00:00:00'\n"
						+ "	ELSE \n"
						+ "	TEMP2 \n"
						+ "	END AS TEMP3 \n"
						+ "	FROM (SELECT DATE_TRUNC('DAY',STARTTIME) as dia \n"
						+ "	from FLUI.USERLOG UM25 WHERE UM25.USERID = '" + vUserId + "' \n"
						+ "	AND UM25.USERLOGTYPEID > 16 \n"
						+ "	UNION \n"
						+ "	SELECT DATE_TRUNC('DAY',STARTdateTIME) as dia \n" 
						+ "	from FLUI.USERMATCH UM26 \n"
						+ "	WHERE UM26.USERID = '" + vUserId + "' \n"
						+ "	) X \n" 
						+ "	left join \n"
						+ "	(SELECT DATE_TRUNC('DAY',STARTTIME) as dia,\n"
						+ "	(SUM(ENDTIME - STARTTIME)) AS TEMP1 \n" 
						+ "	from FLUI.USERLOG UM25 \n"
						+ "	WHERE UM25.USERID = '" + vUserId + "' \n"
						+ "	AND UM25.USERLOGTYPEID > 16  \n"
						+ "	GROUP by DATE_TRUNC('DAY',STARTTIME) ) Y ON Y.DIA = X.DIA \n"
						+ "	LEFT JOIN (SELECT DATE_TRUNC('DAY',STARTdateTIME) as dia,\n"
						+ "	(SUM(ENDdateTIME - STARTdateTIME)) AS TEMP2 \n"
						+ "	from FLUI.USERMATCH UM26 \n"
						+ "	WHERE UM26.USERID = '" + vUserId + "' \n"
						+ "	GROUP by DATE_TRUNC('DAY',STARTdateTIME) )Z ON Z.DIA = X.DIA order by z.dia ASC";

						// One result row per day; each one runs three further queries and may lead
						// to one insert.
						PreparedStatement stmtTbl27 = con2.connection.prepareStatement(sql28);
						ResultSet rsTb27 = stmtTbl27.executeQuery();
					
						while (rsTb27.next()) {

						vcountTempTotal = vcountTempTotal + 1;
						// DIA is a truncated timestamp, so its text starts with yyyy-MM-dd and
						// ends with a midnight time part.
						vCreationDt = rsTb27.getString("DIA");
						vTempTotal = rsTb27.getString("TEMP3");
						
						// With the dashes removed the first eight characters are yyyyMMdd, which
						// the substrings below rely on.
						vCreationDt = vCreationDt.replaceAll("-", "");
						
						int vCDtAno1 = Integer.parseInt((vCreationDt.substring(0, 4)));
						int vCDtMes1 = Integer.parseInt(vCreationDt.substring(4, 6));
						int vCDtDia1 = Integer.parseInt(vCreationDt.substring(6, 8));
						
						
						// Rebuilding through LocalDate drops the time part, leaving plain
						// yyyy-MM-dd for the date comparisons and the creationdatetime column.
						LocalDate localDate = LocalDate.of(vCDtAno1, vCDtMes1, vCDtDia1);
						vCreationDt = String.valueOf(localDate);
						
						// TEMP3 is an interval, so its text may hold a day part, as in
						// "1 day 02:00:00", or a sign. The days are counted in the hours, and a
						// negative total counts as no time played.
						PGInterval vIntervalo = new PGInterval(vTempTotal);
						// For example, "1 day 02:03:04" gives 86400 + 7200 + 180 + 4 = 93784
						// seconds, so vHH is 26, vMM is 3 and vSS is 4. The cast drops fractions
						// of a second.
						int vSegundos = Math.max(0, (int) (vIntervalo.getDays() * 86400 + vIntervalo.getHours() * 3600
								+ vIntervalo.getMinutes() * 60 + vIntervalo.getSeconds()));
						vHH = vSegundos / 3600;
						vMM = vSegundos / 60 % 60;
						vSS = vSegundos % 60;
						                // get current date time with Date()
	                                    GregorianCalendar gc = new GregorianCalendar();
	                                    gc.setTime(new Date());
	                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	                                    // set replaces year through second, so only the
	                                    // milliseconds remain from setTime, and the pattern does
	                                    // not print them. The calendar is lenient, so 26 hours
	                                    // roll into the day field and HH shows 02, making the
	                                    // example above "02:03:04".
	                                    gc.set(0, 0, 0, vHH, vMM, vSS);
						
						vTempTotalAnt = sdf.format(gc.getTime());
						
						// Needed for the exclusive upper bound of the per-day queries below.
						vCreationDtFim = retornaDtPosterior(vCreationDt);
						
						// Counts the rows of school_days for this school whose date falls on the
						// current day.
						String sqlPeriodoEsc = "select count(*) qtde from  web.school_days where school_id = " + vIdEscola + " and date >= '" + vCreationDt + "' and date < '"
								+ vCreationDtFim + "'";
						
						PreparedStatement stmtPeriodSchool = con2.connection.prepareStatement(sqlPeriodoEsc);
						ResultSet rsPeriodSchool = stmtPeriodSchool.executeQuery();
						// count(*) always returns one row, so the field is set once per day; a day
						// listed twice counts 2 and fails the test below just as a day not listed
						// does.
						while (rsPeriodSchool.next()) {
							
							vPeriodSchool = rsPeriodSchool.getString("qtde");

						}
						// Closing the statement also closes its result set under JDBC, and closing
						// a result set twice does nothing.
						stmtPeriodSchool.close();
						rsPeriodSchool.close();
						// only days registered as school days for the school are recorded
						if (vPeriodSchool.equals("1")) {
						
						// Sums the hits of matches started on this day. Grouping is by creation
						// date, so more than one group can come back; their sums are added up.
						String sqlAcertos = "SELECT distinct TO_CHAR(UM3.CREATIONDATETIME,'YYYY-MM-DD') AS CREATIONDATETIME, \n"
						+ "SUM(UM3.HITSCOUNT) AS ACERTOS \n"
						+ "from FLUI.USERMATCH UM3 \n" + "WHERE UM3.USERID = " + vUserId + " \n"
						+ "AND UM3.STARTDATETIME >= '" + vCreationDt + "' \n" + "AND UM3.STARTDATETIME <  '" + vCreationDtFim + "' \n"
						+ "group by TO_CHAR(UM3.CREATIONDATETIME,'YYYY-MM-DD') ";

						// Matches are filtered by start time but grouped by creation date, so one
						// day can return several rows, or none.
						PreparedStatement stmtAcert = con2.connection.prepareStatement(sqlAcertos);
						ResultSet rsAcert = stmtAcert.executeQuery();
						while (rsAcert.next()) {
						// For example, rows of 5 and 3 turn null into "5" and then into "8". With
						// no rows the field stays null and becomes "0" before the insert.
						vAcertos = String.valueOf(Long.parseLong(variableValid(vAcertos)) + rsAcert.getLong("ACERTOS"));

						}
						stmtAcert.close();
						rsAcert.close();

						// Same window and grouping as the hits query, summing errors instead.
						String sqlErros = "SELECT distinct TO_CHAR(UM3.CREATIONDATETIME,'YYYY-MM-DD') AS CREATIONDATETIME ,\n"
						+ "SUM(UM3.ERRORSCOUNT) AS ERROS \n"
						+ "from FLUI.USERMATCH UM3 \n" + "WHERE UM3.USERID =" + vUserId + " \n"
						+ "AND UM3.STARTDATETIME >= '" + vCreationDt + "' \n" + "AND UM3.STARTDATETIME < '" + vCreationDtFim + "' \n"
						+ "group by TO_CHAR(UM3.CREATIONDATETIME,'YYYY-MM-DD') ";

						PreparedStatement stmtErros = con2.connection.prepareStatement(sqlErros);
						ResultSet rsErros = stmtErros.executeQuery();
						while (rsErros.next()) {
						// Accumulates like the hits loop, starting from "0" when the field is null
						// or empty.
						vErros = String.valueOf(Long.parseLong(variableValid(vErros)) + rsErros.getLong("ERROS"));

						}
						stmtErros.close();
						rsErros.close();
						// A single row of scalar subqueries over the student's whole history, with
						// no date filter. For each challenge id from 2 to 11 it returns the
						// numeric_name of the highest level id reached and the number of matches
						// played. DIAS_JOGADOS counts distinct days across logs of type above 16,
						// matches and progress entries. These values are the same for every day
						// row of one student.
						String sql3 = "SELECT \n"
								+ "(SELECT SUM(UM3.HITSCOUNT) AS ACERTOS from FLUI.USERMATCH UM3 WHERE UM3.USERID =" + vUserId + ") as ACERTOS,\n"
								+ "(SELECT SUM(UM4.ERRORSCOUNT) AS ERROS from FLUI.USERMATCH UM4 WHERE UM4.USERID = " + vUserId + ") AS ERROS,\n"
								+ "(SELECT Z.NUMERIC_NAME AS CORREIO_BAGUNCA_CARTAS \n" + "FROM FLUI.LEVEL Z \n"
								+ "WHERE Z.ID = (SELECT MAX(L.ID) AS ID \n" + "		FROM FLUI.USERMATCH UM5 \n"
								+ "		INNER JOIN FLUI.CHALLENGELEVEL CL ON CL.ID = UM5.CHALLENGELEVELID \n"
								+ "		INNER JOIN FLUI.CHALLENGE C ON C.ID = CL.CHALLENGEID \n"
								+ "		INNER JOIN FLUI.LEVEL L ON L.ID = CL.LEVELID \n"
								+ "		WHERE UM5.USERID = " + vUserId + " \n"
								+ "		AND C.ID = 2)) AS CORREIO_BAGUNCA_CARTAS,\n" + "(SELECT Z.NUMERIC_NAME AS ARMAZEM_ETIQUETANDO \n"
								+ "FROM FLUI.LEVEL Z \n" + "WHERE Z.ID = (SELECT MAX(L1.ID) AS ID \n"
								+ "	      FROM FLUI.USERMATCH UM6 \n"
								+ "	      INNER JOIN FLUI.CHALLENGELEVEL CL1 ON CL1.ID = UM6.CHALLENGELEVELID \n"
								+ "	      INNER JOIN FLUI.CHALLENGE C1 ON C1.ID = CL1.CHALLENGEID \n"
								+ "	      INNER JOIN FLUI.LEVEL L1 ON L1.ID = CL1.LEVELID \n"
								+ "	      WHERE UM6.USERID = " + vUserId + " \n"
								+ "	      AND C1.ID = 3))AS ARMAZEM_ETIQUETANDO,\n"
								+ "(SELECT Z.NUMERIC_NAME AS ESTACAO_FERROVIARIA_PALAVRAS \n" + "FROM FLUI.LEVEL Z \n"
								+ "WHERE Z.ID = (SELECT MAX(L2.ID) AS ID \n" + "		FROM FLUI.USERMATCH UM7 \n"
								+ "		INNER JOIN FLUI.CHALLENGELEVEL CL2 ON CL2.ID = UM7.CHALLENGELEVELID \n"
								+ "		INNER JOIN FLUI.CHALLENGE C2 ON C2.ID = CL2.CHALLENGEID \n"
								+ "		INNER JOIN FLUI.LEVEL L2 ON L2.ID = CL2.LEVELID \n"
								+ "		WHERE UM7.USERID = " + vUserId + " AND C2.ID = 4)) AS ESTACAO_FERROVIARIA_PALAVRAS,\n"
								+ "(SELECT Z.NUMERIC_NAME AS BANCO_INTROMETIDO \n"
								+ "	FROM FLUI.LEVEL Z WHERE Z.ID = (SELECT MAX(L3.ID) AS ID \n"
								+ "					FROM FLUI.USERMATCH UM8 \n"
								+ "					INNER JOIN FLUI.CHALLENGELEVEL CL3 ON CL3.ID = UM8.CHALLENGELEVELID \n"
								+ "					INNER JOIN FLUI.CHALLENGE C3 ON C3.ID = CL3.CHALLENGEID \n"
								+ "					INNER JOIN FLUI.LEVEL L3 ON L3.ID = CL3.LEVELID \n"
								+ "					WHERE UM8.USERID = " + vUserId + " AND C3.ID = 5)) AS BANCO_INTROMETIDO,\n"
								+ "(SELECT Z.NUMERIC_NAME  AS AEROPORTO_CONHECENDO_CIDADES \n"
								+ "	FROM FLUI.LEVEL Z WHERE Z.ID = (SELECT MAX(L4.ID) AS ID \n"
								+ "					FROM FLUI.USERMATCH UM9 \n"
								+ "					INNER JOIN FLUI.CHALLENGELEVEL CL4 ON CL4.ID = UM9.CHALLENGELEVELID \n"
								+ "					INNER JOIN FLUI.CHALLENGE C4 ON C4.ID = CL4.CHALLENGEID \n"
								+ "					INNER JOIN FLUI.LEVEL L4 ON L4.ID = CL4.LEVELID \n"
								+ "					WHERE UM9.USERID = " + vUserId + " \n"
								+ "					AND C4.ID = 6)) AS AEROPORTO_CONHECENDO_CIDADES,\n"
								+ "(SELECT Z.NUMERIC_NAME AS ESTADIO_CACA_PALAVRA \n"
								+ "	FROM FLUI.LEVEL Z WHERE Z.ID = (SELECT MAX(L5.ID) AS ID \n"
								+ "					FROM FLUI.USERMATCH UM10 \n"
								+ "					INNER JOIN FLUI.CHALLENGELEVEL CL5 ON CL5.ID = UM10.CHALLENGELEVELID \n"
								+ "					INNER JOIN FLUI.CHALLENGE C5 ON C5.ID = CL5.CHALLENGEID \n"
								+ "					INNER JOIN FLUI.LEVEL L5 ON L5.ID = CL5.LEVELID \n"
								+ "					WHERE UM10.USERID = " + vUserId + " \n"
								+ "					AND C5.ID = 7)) AS ESTADIO_CACA_PALAVRA,\n"
								+ "(SELECT Z.NUMERIC_NAME  AS PARQUE_CRUZADINHA \n"
								+ "	FROM FLUI.LEVEL Z WHERE Z.ID = (SELECT MAX(L6.ID) AS ID \n"
								+ "					FROM FLUI.USERMATCH UM11 \n"
								+ "					INNER JOIN FLUI.CHALLENGELEVEL CL6 ON CL6.ID = UM11.CHALLENGELEVELID \n"
								+ "					INNER JOIN FLUI.CHALLENGE C6 ON C6.ID = CL6.CHALLENGEID \n"
								+ "					INNER JOIN FLUI.LEVEL L6 ON L6.ID = CL6.LEVELID \n"
								+ "					WHERE UM11.USERID = " + vUserId + " \n"
								+ "					AND C6.ID = 8)) AS  PARQUE_CRUZADINHA,\n"
								+ "(SELECT Z.NUMERIC_NAME  AS PARADA_ONIBUS \n"
								+ "	FROM FLUI.LEVEL Z WHERE Z.ID = (SELECT MAX(L7.ID) AS ID \n"
								+ "					FROM FLUI.USERMATCH UM12 \n"
								+ "					INNER JOIN FLUI.CHALLENGELEVEL CL7 ON CL7.ID = UM12.CHALLENGELEVELID \n"
								+ "					INNER JOIN FLUI.CHALLENGE C7 ON C7.ID = CL7.CHALLENGEID \n"
								+ "					INNER JOIN FLUI.LEVEL L7 ON L7.ID = CL7.LEVELID \n"
								+ "					WHERE UM12.USERID = " + vUserId + " \n"
								+ "					AND C7.ID = 9))AS PARADA_ONIBUS,\n"
								+ "(SELECT Z.NUMERIC_NAME AS APRESENTADOR_TV \n"
								+ "	FROM FLUI.LEVEL Z WHERE Z.ID = (SELECT MAX(L8.ID) AS ID \n"
								+ "					FROM FLUI.USERMATCH UM13 \n"
								+ "					INNER JOIN FLUI.CHALLENGELEVEL CL8 ON CL8.ID = UM13.CHALLENGELEVELID \n"
								+ "					INNER JOIN FLUI.CHALLENGE C8 ON C8.ID = CL8.CHALLENGEID \n"
								+ "					INNER JOIN FLUI.LEVEL L8 ON L8.ID = CL8.LEVELID \n"
								+ "					WHERE UM13.USERID = " + vUserId + " \n"
								+ "					AND C8.ID = 10)) AS APRESENTADOR_TV,\n"
								+ "(SELECT Z.NUMERIC_NAME AS  MAQUINA_CAFE \n"
								+ "	FROM FLUI.LEVEL Z WHERE Z.ID = (SELECT MAX(L9.ID) AS ID \n"
								+ "					FROM FLUI.USERMATCH UM14 \n"
								+ "					INNER JOIN FLUI.CHALLENGELEVEL CL9 ON CL9.ID = UM14.CHALLENGELEVELID \n"
								+ "					INNER JOIN FLUI.CHALLENGE C9 ON C9.ID = CL9.CHALLENGEID \n"
								+ "					INNER JOIN FLUI.LEVEL L9 ON L9.ID = CL9.LEVELID \n"
								+ "					WHERE UM14.USERID = " + vUserId + " \n"
								+ "					AND C9.ID = 11)) AS MAQUINA_CAFE,\n"
								+ "(SELECT COUNT(1) AS CONT_CORREIO \n"
								+ "	FROM FLUI.USERMATCH UM15 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL10 ON CL10.ID = UM15.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C10 ON C10.ID = CL10.CHALLENGEID \n"
								+ "	WHERE UM15.USERID = " + vUserId + " \n"
								+ "	AND C10.ID = 2)	AS CONT_CORREIO	,\n"
								+ "(SELECT COUNT(1) AS CONT_ARMAZEM \n"
								+ "	FROM FLUI.USERMATCH UM16 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL11 ON CL11.ID = UM16.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C11 ON C11.ID = CL11.CHALLENGEID \n"
								+ "	WHERE UM16.USERID = " + vUserId + " \n"
								+ "	AND C11.ID = 3)	AS CONT_ARMAZEM,\n"
								+ "(SELECT COUNT(1) AS CONT_FERROVIA \n"
								+ "	FROM FLUI.USERMATCH UM17 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL12 ON CL12.ID = UM17.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C12 ON C12.ID = CL12.CHALLENGEID \n"
								+ "	WHERE UM17.USERID = " + vUserId + " \n"
								+ "	AND C12.ID = 4)	AS CONT_FERROVIA,\n"
								+ "(SELECT COUNT(1) AS CONT_INTROMETIDO \n"
								+ "	FROM FLUI.USERMATCH UM18 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL13 ON CL13.ID = UM18.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C13 ON C13.ID = CL13.CHALLENGEID \n"
								+ "	WHERE UM18.USERID = " + vUserId + " \n"
								+ "	AND C13.ID = 5) AS CONT_INTROMETIDO,\n"
								+ "(SELECT COUNT(1) AS CONT_AEROPORTO \n"
								+ "	FROM FLUI.USERMATCH UM19 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL14 ON CL14.ID = UM19.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C14 ON C14.ID = CL14.CHALLENGEID \n"
								+ "	WHERE UM19.USERID = " + vUserId + " \n"
								+ "	AND C14.ID = 6) AS CONT_AEROPORTO,\n"
								+ "(SELECT COUNT(1) AS CONT_ESTADIO \n"
								+ "	FROM FLUI.USERMATCH UM20 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL15 ON CL15.ID = UM20.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C15 ON C15.ID = CL15.CHALLENGEID \n"
								+ "	WHERE UM20.USERID = " + vUserId + " \n"
								+ "	AND C15.ID = 7)	AS CONT_ESTADIO,\n"
								+ "(SELECT COUNT(1) AS CONT_PARQUE \n"
								+ "	FROM FLUI.USERMATCH UM21 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL16 ON CL16.ID = UM21.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C16 ON C16.ID = CL16.CHALLENGEID \n"
								+ "	WHERE UM21.USERID = " + vUserId + " \n"
								+ "	AND C16.ID = 8)	AS CONT_PARQUE,\n"
								+ "(SELECT COUNT(1) AS CONT_ONIBUS \n"
								+ "	FROM FLUI.USERMATCH UM22 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL17 ON CL17.ID = UM22.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C17 ON C17.ID = CL17.CHALLENGEID \n"
								+ "	WHERE UM22.USERID = " + vUserId + " \n"
								+ "	AND C17.ID = 9)	AS CONT_ONIBUS,\n"
								+ "(SELECT COUNT(1) AS CONT_TV \n"
								+ "	FROM FLUI.USERMATCH UM23 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL18 ON CL18.ID = UM23.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C18 ON C18.ID = CL18.CHALLENGEID \n"
								+ "	WHERE UM23.USERID = " + vUserId + " \n"
								+ "	AND C18.ID = 10) AS CONT_TV,\n"
								+ "(SELECT COUNT(1) AS CONT_CAFE \n"
								+ "	FROM FLUI.USERMATCH UM24 \n"
								+ "	INNER JOIN FLUI.CHALLENGELEVEL CL19 ON CL19.ID = UM24.CHALLENGELEVELID \n"
								+ "	INNER JOIN FLUI.CHALLENGE C19 ON C19.ID = CL19.CHALLENGEID \n"
								+ "	WHERE UM24.USERID = " + vUserId + " \n"
								+ "	AND C19.ID = 11)AS CONT_CAFE,\n"
								+ "(SELECT COUNT(DISTINCT(DIAS_JOGADOS_ACUMULADOS)) AS DIAS_JOGADOS \n"
								+ "  FROM(SELECT DATE_TRUNC('DAY',UL1.ENDTIME) AS DIAS_JOGADOS_ACUMULADOS \n"
								+ "  FROM FLUI.USERLOG UL1 WHERE UL1.USERID = " + vUserId + " \n"
								+ "  AND USERLOGTYPEID > 16 \n"
								+ "  union \n"
								+ "  SELECT DATE_TRUNC('DAY',UL1.ENDDATETIME) AS DIAS_JOGADOS_ACUMULADOS \n"
								+ "  FROM FLUI.USERMATCH UL1 WHERE UL1.USERID = " + vUserId + "\n"
								+ "  UNION \n"
								+ "  SELECT DATE_TRUNC('DAY',UL1.appcreationdatetime) AS DIAS_JOGADOS_ACUMULADOS \n"
								+ "  FROM FLUI.USERPROGRESS UL1 WHERE UL1.USERID = " + vUserId + " )LOG) as DIAS_JOGADOS		\n";
							

								// The query has no FROM at its top level, so it returns exactly
								// one row.
								PreparedStatement stmtTbl2 = con2.connection.prepareStatement(sql3);
								ResultSet rsTb2 = stmtTbl2.executeQuery();
								while (rsTb2.next()) {
								// Written here and again before the insert, so the row carries
								// "-8" for both columns whatever the query returns.
								vTentativas = "-8";
								vDiasJogadAcumul = "-8";
								vCorreio_bagunca_cartas = rsTb2.getString("CORREIO_BAGUNCA_CARTAS");
								vArmazem_etiquetando = rsTb2.getString("ARMAZEM_ETIQUETANDO");
								vEstacao_ferroviaria_palavras = rsTb2.getString("ESTACAO_FERROVIARIA_PALAVRAS");
								vBanco_intrometido = rsTb2.getString("BANCO_INTROMETIDO");
								vAeroporto_conhecendo_cidades = rsTb2.getString("AEROPORTO_CONHECENDO_CIDADES");
								vEstadio_caca_palavra = rsTb2.getString("ESTADIO_CACA_PALAVRA");
								vParque_cruzadinha = rsTb2.getString("PARQUE_CRUZADINHA");
								vParada_onibus = rsTb2.getString("PARADA_ONIBUS");
								vApresentador_tv = rsTb2.getString("APRESENTADOR_TV");
								vMaquina_cafe = rsTb2.getString("MAQUINA_CAFE");
								vCont_correio = rsTb2.getString("CONT_CORREIO");
								vCont_armazem = rsTb2.getString("CONT_ARMAZEM");
								vCont_ferrovia = rsTb2.getString("CONT_FERROVIA");
								vCont_intrometido = rsTb2.getString("CONT_INTROMETIDO");
								vCont_aeroporto = rsTb2.getString("CONT_AEROPORTO");
								vCont_estadio = rsTb2.getString("CONT_ESTADIO");
								vCont_parque = rsTb2.getString("CONT_PARQUE");
								vCont_onibus = rsTb2.getString("CONT_ONIBUS");
								vCont_tv = rsTb2.getString("CONT_TV");
								vCont_cafe = rsTb2.getString("CONT_CAFE");
								// DIAS_JOGADOS is a COUNT, so it is never null.
								vDias_jogados = rsTb2.getString("DIAS_JOGADOS");

								}
								stmtTbl2.close();
								rsTb2.close();
								
	                            // vTempTotalAnt is HH:mm:ss from the formatter above, so the split
	                            // always yields three numeric parts.
	                            String hora1 = vTempTotalAnt;
	                            String [] temp1 = hora1.split(":");
	                            String vHora = temp1[0]; //hora
	                            String vMint = temp1[1]; //min
	                            String vSegun = temp1[2]; //seg
	                            double vHoraS = Integer.parseInt(vHora);
	                            double vMinS = Integer.parseInt(vMint);
	                            double vSegS = Integer.parseInt(vSegun);
	                            				                            
	                            vHoraS = (vHoraS * 60 * 60);
	                            vMinS = (vMinS * 60);
	                            // Seconds of play for the day; for "02:03:04" this is 7200 + 180 +
	                            // 4 = 7384. It is inserted as tempo_total, sent as text such as
	                            // "7384.0".
	                            double vCalc = vHoraS + vMinS + vSegS;
	                            // Splits the seconds back into parts: 7384 gives hora 2, minuto 3
	                            // and segundo 4, so hms is "02:03:04". The hours came from a
	                            // formatted HH field, so they stay below 24.
	                            int hora = (int) (vCalc / 3600);
	                            int minuto = (int) (((vCalc - (hora * 60 * 60)) / 60));
	                            int segundo = (int) (vCalc - (hora * 60 * 60) - (minuto * 60));
	                            String hms = String.format("%02d:%02d:%02d", hora, minuto, segundo);
								
	                            vTentativas = "-8";
								vDiasJogadAcumul = "-8";
								// Level names and the running totals that may still be null are
								// turned into "0" before the insert; the match counts don't need
								// it.
								vTentativas = variableValid(vTentativas);
								vDias_jogados = variableValid(vDias_jogados);
								vAcertos = variableValid(vAcertos);
								vErros = variableValid(vErros);
								vParque_cruzadinha = variableValid(vParque_cruzadinha);
								vEstadio_caca_palavra = variableValid(vEstadio_caca_palavra);
								vCorreio_bagunca_cartas = variableValid(vCorreio_bagunca_cartas);
								vArmazem_etiquetando = variableValid(vArmazem_etiquetando);
								vEstacao_ferroviaria_palavras = variableValid(vEstacao_ferroviaria_palavras);
								vBanco_intrometido = variableValid(vBanco_intrometido);
								vAeroporto_conhecendo_cidades = variableValid(vAeroporto_conhecendo_cidades);
								vEstadio_caca_palavra = variableValid(vEstadio_caca_palavra);
								vParada_onibus = variableValid(vParada_onibus);
								vApresentador_tv = variableValid(vApresentador_tv);
								vMaquina_cafe = variableValid(vMaquina_cafe);
								String hora2 = vTempTotalAnt;
	                            String [] temp2 = hora2.split(":");
	                            String vH = temp2[0]; //hora
	                            String vM = temp2[1]; //min
	                            String vS = temp2[2]; //seg
	                            double vHoraSs = Integer.parseInt(vHora);
	                            double vMinSs = Integer.parseInt(vMint);
	                            double vSegSs = Integer.parseInt(vSegun);
	                            vHoraSs = (vHoraSs * 60 * 60);
	                            vMinSs = (vMinSs * 60);
	                            double vCalcs = vHoraS + vMinS + vSegS;
	                            int horax = (int) (vCalc / 3600);
	                            int minutox = (int) (((vCalc - (hora * 60 * 60)) / 60));
	                            int segundox = (int) (vCalc - (hora * 60 * 60) - (minuto * 60));
	                            String.format("%02d:%02d:%02d", horax, minutox, segundox);
								// hms is the same text as the HH:mm:ss value split above, and it
								// is what goes into tempo_total_hr.
								vTempTotalAnt = hms;
								
								// The id comes from the sequence restarted above, so ids of this
								// run count up from 1 in insert order. The 40 placeholders map to
								// the 40 columns after id, in order.
								String sql2 = "INSERT INTO " + vTabExecucao
										+ " (id,escola_id,escola,id_municipio,municipio,turma_id ,turma,"
										+ "serie_id,serie,professor,jogo,id_aluno,aluno,creationdatetime,dias_jogados,tentativas,"
										+ "tempo_total,tempo_total_hr,dias_jogados_acumulados,acertos,erros,"
										+ "correio_bagunça_cartas,armazem_etiquetando,estacao_ferroviaria_palavras,"
										+ "banco_intrometido,aeroporto_conhecendo_cidades,estadio_caca_palavra,parque_cruzadinha,"
										+ "parada_onibus,apresentador_tv,maquina_cafe,"
										+ "cont_correio,cont_armazem,cont_ferrovia,cont_intrometido,"
										+ "cont_aeroporto,cont_estadio,cont_parque,cont_onibus,cont_tv,cont_cafe) VALUES (nextval('" + vSeqExecucao + "'),"
										+ "?,?,?,?,?,?,?,?,?,?,"
										+ "?,?,?,?,?,?,?,?,?,?,"
										+ "?,?,?,?,?,?,?,?,?,?,"
										+ "?,?,?,?,?,?,?,?,?,?)";

								PreparedStatement stmt = con2.connection.prepareStatement(sql2);
								// The order of these 40 values must match the column list one for
								// one; moving a value moves it to another column, and a count that
								// does not match makes executeUpdate fail.
								bindValores(stmt,
										vIdEscola, vEscola, vCity, VMunicipio,
										vTurma_id, vTurma,
										vSerieId, vSerie, vProfessor, vJogo,
										vUserId, vAluno,
										vCreationDt, vDias_jogados,
										vTentativas, vCalc,
										vTempTotalAnt, vDiasJogadAcumul,
										vAcertos, vErros,
										vCorreio_bagunca_cartas,
										vArmazem_etiquetando, vEstacao_ferroviaria_palavras,
										vBanco_intrometido,
										vAeroporto_conhecendo_cidades, vEstadio_caca_palavra,
										vParque_cruzadinha,
										vParada_onibus, vApresentador_tv,
										vMaquina_cafe,
										vCont_correio, vCont_armazem,
										vCont_ferrovia, vCont_intrometido,
										vCont_aeroporto, vCont_estadio,
										vCont_parque, vCont_onibus,
										vCont_tv,
										vCont_cafe);

								// Inside the open transaction, so the row is only visible after
								// the commit below.
								stmt.executeUpdate();
								stmt.close();
								vAcertos = "";
								vErros = "";
								// Clears the totals and per-day values, so the next day's sums
								// start from zero.
								resetVariable();		
								
							}				
						}
						// Closing the statement also closes rsTb27, so the second call does
						// nothing.
						stmtTbl27.close();
						rsTb27.close();
						// Clears what days that failed the school-day test left behind before the
						// next student.
						resetVariable();
			}
			// One commit makes the truncate, the sequence restart and every insert visible
			// together.
			con2.connection.commit();
			con2.close();

		} catch (Exception e) {
			// The trace is printed twice: once to standard error and once, captured through the
			// StringWriter, to standard output after the "Dados Errados" label.
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);

			System.out.println("Dados Errados =: " + sw.toString());	
			// The connection is closed here without a commit.
			if (con2 != null) {
				con2.close();
			}
			// e is never reassigned, so Java lets the rethrow count as a ParseException or
			// SQLException, the types this method declares.
			throw e;
			}
		// Reached only when the commit succeeded; a failure leaves through the rethrow above.
		vStudentPlayed = String.valueOf(vCountStudant);

		return vStudentPlayed;
		
	}

}
