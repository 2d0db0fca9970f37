/*
 * Caps long session rows in FLUI.USERLOG and flui.usermatch at five minutes after their start, and
 * records each capped row in report.tb_log_flui_overtime. Each public method opens its own Conexao
 * and counts the distinct users with rows lasting six minutes or more. When that count is "0" it
 * returns at once; otherwise it runs a fixed placeholder UPDATE and then an anonymous PL/pgSQL
 * block that walks the rows with a cursor. userLog empties the log table before counting, while
 * userMatch only appends, so calling userLog after userMatch discards the match rows logged
 * earlier.
 */
package view;

import connectionfactory.Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Sledgehammer {
	
			//Conexa com banco de produção
		private static String vQtde = null;
	    private static Connection conProd = null;
	    
		/**
		 * Returns, as a string, the number of distinct users whose FLUI.USERLOG rows with
		 * USERLOGTYPEID above 16 last at least six minutes. The count is taken before any row is
		 * changed, and the block's cursor selects rows with the same filter.
		 */
		public String userLog() throws SQLException {
			// Reset so a value left by an earlier call is never returned if the count query yields
			// no row.
			vQtde = "0";
			// This local Conexao shadows the static field of the same name, and every use of
			// conProd in this method refers to the local.
			Conexao conProd = null;
			try {
				System.out.println("Verificando a tabela ILHAS.USERLOG");
				
				conProd = new Conexao();
				// stmtUp2 stays open for the placeholder update and the block. stmt2 serves only
				// the truncate and the sequence restart.
				Statement stmtUp2 = conProd.connection.createStatement();
				Statement stmt2 = conProd.connection.createStatement();
				
				// The log table is emptied on every call and before the count, so even a run that
				// returns "0" leaves report.tb_log_flui_overtime empty.
				String sqlTrunc = "truncate table report.tb_log_flui_overtime";
				stmt2.executeUpdate(sqlTrunc);
				// With the sequence restarted at 1, the first nextval in the block's inserts
				// returns 1.
				String sqlAlter = "ALTER SEQUENCE report.seq_tb_log_flui_overtime RESTART WITH 1";
				stmt2.executeUpdate(sqlAlter);
					
				// stmt2 is closed here because only stmtUp2 is used from this point on.
				stmt2.close();
				
				// Counts users, not rows, so a user with three long rows adds one to the result.
				// The six-minute threshold matches the cursor in the block below.
				String sqlVerif = "SELECT count(distinct userid)qtde \n FROM FLUI.USERLOG\n WHERE USERLOGTYPEID > 16\n AND  (endtime - starttime) >= '00:06:00'";
                

		        PreparedStatement stmtCursor =  conProd.connection.prepareStatement(sqlVerif);
		        ResultSet rsCursor = stmtCursor.executeQuery();
		        // A count without GROUP BY always returns exactly one row, so the loop runs once
		        // and vQtde takes its value.
		        while ( rsCursor.next() ) {        
		           
		        vQtde = rsCursor.getString("qtde");

		       }
		        rsCursor.close();
		        stmtCursor.close();
		        
		        // With no qualifying users, both updates are skipped. The truncate and sequence
		        // restart above have already run.
		        if(vQtde.equals("0")) {
		        	conProd.close();
		        	return vQtde;
		        }

			// The block below only reaches its year-one placeholder check for rows lasting less
			// than a day, which a row starting in year one never does. Such rows get their start
			// set to end minus five minutes here, with no log row, and then leave the cursor.
			String sqlPlaceholder = "UPDATE FLUI.USERLOG SET starttime = endtime - interval '5min' WHERE USERLOGTYPEID > 16 AND (endtime - starttime) >= '00:06:00' AND starttime = '0001-01-01 00:00:00'";
			stmtUp2.executeUpdate(sqlPlaceholder);

			// For each cursor row, the block reads day, hour, minute and second parts from to_char
			// text of end minus start. If it finds no day part and an hour or more, or more than
			// five minutes, it sets endtime to starttime plus five minutes. It then inserts a log
			// row with id, userid, old start, old end, new end, type 1 and a duration label. A day
			// part above zero gets the same cap. Example: start 10:00 and end 11:20 give DD 0, HH
			// 1, MM 20, so endtime becomes 10:05 and the label reads "0 DIAS < = > 1h : 20m : 0s
			// ".
			String sql = "DO $$DECLARE\n\n vrTempo  character varying(8);\n vrTempoF character varying(8);\n vrCont   integer := 0;\n vrDif    character varying(400);\n \n v1 timestamp;\n v2 timestamp;\n vrVerifHH timestamp without time zone;\n vrVerifCorr timestamp without time zone;\n vrVerifStart timestamp without time zone;\n vrVerifEnd timestamp without time zone;\n vrVerifDt timestamp without time zone;\n vrVerifDt5 timestamp without time zone;\n vVerifTempo character varying(80);\n \n vDD integer;\n vHH integer;\n vMM integer;\n vSS integer;\n V_UP INTEGER;\n v_rec character varying(400);\n\n\n rec_film   RECORD;\n cur_films CURSOR \n FOR SELECT *\n FROM FLUI.USERLOG\n WHERE USERLOGTYPEID > 16\n AND  (endtime - starttime) >= '00:06:00';\n\n\n\n    BEGIN\n\n\t\n        V_UP :=0;\n\n\tIF pg_trigger_depth() <> 1 THEN\n\t\n        END IF;\n\t\n\n   OPEN cur_films;\n\n   LOOP\n    -- fetch row into the film\n      FETCH cur_films INTO rec_film;\n    -- exit when no more row to fetch\n      EXIT WHEN NOT FOUND;\n \n        SELECT  \n\tSUBSTR(to_char((um.endtime - um.starttime),'YYYY-MM-DD HH24:MI:SS'),9,2) AS DD,\n        SUBSTR(to_char((um.endtime - um.starttime),'HH24:MI:SS'),1,2) as HH,\n\t\t            SUBSTR(to_char((um.endtime - um.starttime),'HH24:MI:SS'),4,2) as MM,\n\t              SUBSTR(to_char((um.endtime - um.starttime),'HH24:MI:SS'),7,10) as SS\n\t       INTO vDD,vHH,vMM,vSS\n        FROM FLUI.USERLOG um\n        WHERE id = rec_film.id;\n       \n        \n       RAISE NOTICE 'ID % hh % mm % ss %',rec_film.id,vHH,vMM,vSS;\n    \n         vrVerifStart = rec_film.starttime;\n\t vrVerifEnd = rec_film.endtime; \n\t vVerifTempo = vDD || ' DIAS < = > ' || vHH || 'h : ' || vMM || 'm : ' || vSS || 's ';\n\n       IF vDD = 0 THEN\n        \n        IF vrVerifStart = '01/01/0001 00:00:00' THEN\n        \n        SELECT (um.endtime)- interval '5min'\n\t        INTO vrVerifCorr\n\t      FROM FLUI.USERLOG um\n\t      WHERE id = rec_film.id;\n        \n         UPDATE FLUI.USERLOG SET starttime = vrVerifCorr\n    \t   WHERE  id = rec_film.id;\n          \n      ELSE\n        \n   \n       CASE\n\n       --*************************************************************************************************************************************************************************\n\n         WHEN vHH > 00 AND vMM >= 05 THEN\n         RAISE NOTICE 'X1';\n         SELECT (um.starttime)+ interval '5min'\n\t        INTO vrVerifHH\n\t      FROM FLUI.USERLOG um\n\t      WHERE id = rec_film.id;\n\n         RAISE NOTICE '=X2';\n          RAISE NOTICE 'DATA CORRETA%',vrVerifHH;\n          UPDATE FLUI.USERLOG SET endtime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n          insert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,1,vVerifTempo);\n\n       RAISE NOTICE '=X3';\n        --*************************************************************************************************************************************************************************\n\n         WHEN vHH = 00 AND vMM > 05 THEN\n         SELECT (um.starttime)+ interval '5min'\n\t        INTO vrVerifHH\n\t      FROM FLUI.USERLOG um\n\t      WHERE id = rec_film.id;\n\n           RAISE NOTICE '2';\n      \n    \t  UPDATE FLUI.USERLOG SET endtime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n\t  insert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,1,vVerifTempo);\n\t--*************************************************************************************************************************************************************************\n\t\n         WHEN vHH > 00 AND vMM = 00 THEN\n         SELECT (um.starttime)+ interval '5min'\n\t        INTO vrVerifHH\n\t      FROM FLUI.USERLOG um\n\t      WHERE id = rec_film.id;\n\n      \t\tRAISE NOTICE '3';\n      \n    \t   UPDATE FLUI.USERLOG SET endtime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n\t   insert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,1,vVerifTempo);\n\n\t--*************************************************************************************************************************************************************************\n\n         WHEN vHH > 00 AND vMM < 05 THEN\n           SELECT (um.starttime)+ interval '5min'\n\t          INTO vrVerifHH\n\t         FROM FLUI.USERLOG um\n\t         WHERE id = rec_film.id;\n\n            RAISE NOTICE '4';\n      \n    \t   UPDATE FLUI.USERLOG SET endtime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n\t    insert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,1,vVerifTempo);\n\n    \t  ELSE\n\n    \t   RAISE NOTICE 'ID % Hora Inicial % Hora Final %',rec_film.id,rec_film.starttime,rec_film.endtime; \n         \n        END CASE;\n        \n       \n        END IF; \n\n        ELSE\n\n         CASE\n\n       --*************************************************************************************************************************************************************************\n\n         WHEN vDD > 00  THEN\n         RAISE NOTICE 'X1';\n         SELECT (um.starttime)+ interval '5min'\n\t        INTO vrVerifHH\n\t      FROM FLUI.USERLOG um\n\t      WHERE id = rec_film.id;\n\n         RAISE NOTICE '=X2';\n          RAISE NOTICE 'DATA CORRETA%',vrVerifHH;\n          UPDATE FLUI.USERLOG SET endtime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n\t insert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,1,vVerifTempo);\n\n         RAISE NOTICE '=X3';\n\n    \t  ELSE\n\n    \t   RAISE NOTICE 'ID % Hora Inicial % Hora Final %',rec_film.id,rec_film.starttime,rec_film.endtime; \n         \n        END CASE;\n        \n\n        END IF;\n       \n  \n\n    END LOOP;\n\n\n   \n   \n    END$$;";
			
			// The whole block is sent as one statement, so an error inside it surfaces here as an
			// SQLException and goes to the catch below.
			stmtUp2.executeUpdate(sql);		
		
			
			// Statement and connection are closed here only on the success path. On failure, the
			// catch closes the connection.
			stmtUp2.close();
			conProd.close();
				
			} catch (Exception e) {

				// Any failure, including one in the block, is printed and passed on to the
				// caller, so a failed run returns no count.
				e.printStackTrace();
				// conProd is null here only if the Conexao constructor itself threw.
				if (conProd != null) {
					conProd.close();
				}
				throw e;
			}
			
			// The result is the user count from before capping, not the number of rows the block
			// changed or logged.
			return vQtde;
		}		
		
		/**
		 * Follows the same flow as userLog, but over flui.usermatch with startdatetime and
		 * enddatetime, with no type filter, and with 2 in the log type column. It neither
		 * truncates the log table nor restarts its sequence, so its rows are appended after
		 * whatever is already there.
		 */
		public String userMatch() throws SQLException {
			vQtde = "0";
			Conexao conProd = null;
			try {
				
				conProd = new Conexao();
				Statement stmtUp2 = conProd.connection.createStatement();		

				// No type column limits these rows: every match lasting six minutes or more counts
				// toward the result.
				String sqlVeriMatch = "SELECT count(distinct userid)qtde \n FROM flui.usermatch\n WHERE ( enddatetime - startdatetime ) >= '00:06:00'";

		        PreparedStatement stmtCursor =  conProd.connection.prepareStatement(sqlVeriMatch);
		        ResultSet rsCursor = stmtCursor.executeQuery();
		        while ( rsCursor.next() ) {        
		           
		        vQtde = rsCursor.getString("qtde");

		       }
		        rsCursor.close();
		        stmtCursor.close();
		        
		        // An empty result closes the connection and skips both updates, so nothing is
		        // written to the log table.
		        if(vQtde.equals("0")) {
		        	conProd.close();
		        	return vQtde;
		        }

				// As in userLog, the block would miss rows starting at the year-one placeholder.
				String sqlPlaceholder = "UPDATE FLUI.USERMATCH SET startdatetime = enddatetime - interval '5min' WHERE ( enddatetime - startdatetime ) >= '00:06:00' AND startdatetime = '0001-01-01 00:00:00'";
				stmtUp2.executeUpdate(sqlPlaceholder);
				
				// Example for this block: a match from 20:00 to 22:03 on the next day gives an
				// interval of one day, two hours and three minutes. DD is 1, so the DD-above-zero
				// branch sets enddatetime to 20:05 on the first day. It also logs a type 2 row
				// labelled "1 DIAS < = > 2h : 3m : 0s ".
				String sql = "DO $$DECLARE\n\n vrTempo  character varying(8);\n vrTempoF character varying(8);\n vrCont   integer := 0;\n vrDif    character varying(400);\n \n\n\n v1 timestamp;\n v2 timestamp;\n vrVerifHH timestamp without time zone;\n vrVerifCorr timestamp without time zone;\n vrVerifStart timestamp without time zone;\n vrVerifEnd timestamp without time zone;\n vrVerifDt timestamp without time zone;\n vrVerifDt5 timestamp without time zone;\n vVerifTempo character varying(80);\n \n\n vDD integer;\n vHH integer;\n vMM integer;\n vSS integer;\n V_UP INTEGER;\n v_rec character varying(400);\n\n rec_film   RECORD;\n cur_films CURSOR \n FOR SELECT *\n FROM flui.usermatch\n WHERE ( enddatetime - startdatetime ) >= '00:06:00';\n\n\n\n    BEGIN\n\n\t\n        V_UP :=0;\n\n\tIF pg_trigger_depth() <> 1 THEN\n\t\n        END IF;\n\t\n\n   OPEN cur_films;\n\n   LOOP\n    -- fetch row into the film\n      FETCH cur_films INTO rec_film;\n    -- exit when no more row to fetch\n      EXIT WHEN NOT FOUND;\n \n        \n        SELECT  \n        SUBSTR(to_char((um.enddatetime - um.startdatetime),'YYYY-MM-DD HH24:MI:SS'),9,2) AS DD,\n        SUBSTR(to_char((um.enddatetime - um.startdatetime),'HH24:MI:SS'),1,2) as HH,\n\t\t            SUBSTR(to_char((um.enddatetime - um.startdatetime),'HH24:MI:SS'),4,2) as MM,\n\t              SUBSTR(to_char((um.enddatetime - um.startdatetime),'HH24:MI:SS'),7,10) as SS\n\t       INTO vDD,vHH,vMM,vSS\n        FROM flui.usermatch um\n        WHERE id = rec_film.id;\n        \n        \n        \n        \n       RAISE NOTICE 'ID % hh % mm % ss %',rec_film.id,vHH,vMM,vSS;\n    \n         vrVerifStart = rec_film.startdatetime;\n\t vrVerifEnd   = rec_film.enddatetime; \n\t vVerifTempo  = vDD || ' DIAS < = > ' || vHH || 'h : ' || vMM || 'm : ' || vSS || 's ';\n       \n\n        IF vDD = 0 THEN\n        \n        IF vrVerifStart = '0001-01-01 00:00:00' THEN\n        \n        SELECT (um.enddatetime)- interval '5min'\n\t        INTO vrVerifCorr\n\t      FROM FLUI.USERMATCH um\n\t      WHERE id = rec_film.id;\n        \n         UPDATE FLUI.USERMATCH SET startdatetime = vrVerifCorr\n    \t   WHERE  id = rec_film.id;\n          \n      ELSE\n        \n   \n       CASE\n\n       --****************************************************************************************************************************************************************************\n\n         WHEN vHH > 00 AND vMM >= 05 THEN\n         RAISE NOTICE 'X1';\n         SELECT (um.startdatetime)+ interval '5min'\n\t        INTO vrVerifHH\n\t      FROM FLUI.USERMATCH um\n\t      WHERE id = rec_film.id;\n\n         RAISE NOTICE '=X2';\n          RAISE NOTICE 'DATA CORRETA%',vrVerifHH;\n          UPDATE FLUI.USERMATCH SET enddatetime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n\tinsert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,2,vVerifTempo);\n\n       RAISE NOTICE '=X3';\n        --****************************************************************************************************************************************************************************\n\n         WHEN vHH = 00 AND vMM > 05 THEN\n         SELECT (um.startdatetime)+ interval '5min'\n\t        INTO vrVerifHH\n\t      FROM FLUI.USERMATCH um\n\t      WHERE id = rec_film.id;\n\n         RAISE NOTICE '2';\n      \n    \t  UPDATE FLUI.USERMATCH SET enddatetime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n\tinsert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,2,vVerifTempo);\n\n\t--****************************************************************************************************************************************************************************\n\t\n         WHEN vHH > 00 AND vMM = 00 THEN\n         SELECT (um.startdatetime)+ interval '5min'\n\t        INTO vrVerifHH\n\t      FROM FLUI.USERMATCH um\n\t      WHERE id = rec_film.id;\n\n           RAISE NOTICE '3';\n      \n    \t   UPDATE FLUI.USERMATCH SET enddatetime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n\tinsert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,2,vVerifTempo);\n\n\t--****************************************************************************************************************************************************************************\n\n\t WHEN vHH > 00 AND vMM < 05 THEN\n           SELECT (um.startdatetime)+ interval '5min'\n\t          INTO vrVerifHH\n\t         FROM FLUI.USERMATCH um\n\t         WHERE id = rec_film.id;\n\n      RAISE NOTICE '4';\n      \n    \t   UPDATE FLUI.USERMATCH SET enddatetime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n\tinsert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,2,vVerifTempo);\n\t\n\n    \t  ELSE\n\n    \t   RAISE NOTICE 'ID % Hora Inicial % Hora Final %',rec_film.id,rec_film.startdatetime,rec_film.enddatetime; \n         \n        END CASE;\n        \n       \n        END IF; \n\n        ELSE\n\n         CASE\n\n       --****************************************************************************************************************************************************************************\n\n         WHEN vDD > 00  THEN\n         RAISE NOTICE 'X1';\n         SELECT (um.startdatetime)+ interval '5min'\n\t        INTO vrVerifHH\n\t      FROM FLUI.USERMATCH um\n\t      WHERE id = rec_film.id;\n\n         RAISE NOTICE '=X2';\n          RAISE NOTICE 'DATA CORRETA%',vrVerifHH;\n          UPDATE FLUI.USERMATCH SET enddatetime = vrVerifHH\n    \t   WHERE  id = rec_film.id;\n\n\tinsert into report.tb_log_flui_overtime values (nextval('report.seq_tb_log_flui_overtime'), rec_film.id,  rec_film.userid,  vrVerifStart,  vrVerifEnd, vrVerifHH,2,vVerifTempo);\n\n       RAISE NOTICE '=X3';\n     \n    \t  ELSE\n\n    \t   RAISE NOTICE 'ID % Hora Inicial % Hora Final %',rec_film.id,rec_film.startdatetime,rec_film.enddatetime; \n         \n        END CASE;\n        \n\n        END IF;\n       \n  \n\n    END LOOP;\n\n   \n   \n     END$$;";
			
				// The placeholder update has already run, so the rows it fixed now last five
				// minutes, fall below the six-minute filter and never reach the cursor.
				stmtUp2.executeUpdate(sql);
			
				stmtUp2.close();
				conProd.close();
				
			} catch (Exception e) {

				// Errors are printed and passed on, so the caller gets no count from a failed run.
				e.printStackTrace();
				if (conProd != null) {
					conProd.close();
				}
				throw e;
			}

			// As in userLog, the result is the pre-update user count as text.
			return vQtde;		

		}
		
		
}
