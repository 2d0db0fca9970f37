/*
 * Refreshes the materialized view report.view_mater_flui_notplay, reads every row of it and
 * inserts one row per view row into the table named by TablesFluiTurma.TAB1, with ids from the
 * sequence named by SeqTablesFluiTurma.SEQ1. Each row's school, class, grade, teacher and student
 * fields are normalized to "0" or "NAO DECLARADO" when null or empty, and every gameplay and
 * counter column gets a zero default. Row values are held in static fields shared by all
 * instances, and resetVariable sets the defaults before each insert is built. insere returns how
 * many rows it inserted, as a string.
 */
package view;

import connectionfactory.Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import model.SeqTablesFluiTurma;
import model.TablesFluiTurma;

public class ImportUsuarioSemJogo {

    /**
     * Static fields hold one view row at a time and are overwritten on each loop pass, so the
     * class keeps state for a single row across all instances.
     */
    private static String vIdEscola, vEscola, VMunicipio, vTurma_id, vCity, vTurma, vSerie, vProfessor, vJogo, vUserId, vAluno, vCreationDt, vDias_jogados;
    private static String vTentativas, vTempTotalAnt, vDiasJogadAcumul, vAcertos, vErros, vCorreio_bagunca_cartas;

    private static String vArmazem_etiquetando, vEstacao_ferroviaria_palavras, vBanco_intrometido, vAeroporto_conhecendo_cidades, vEstadio_caca_palavra;
    private static String vParque_cruzadinha, vParada_onibus, vApresentador_tv, vMaquina_cafe;
    private static String vCont_correio, vCont_armazem, vCont_ferrovia, vCont_intrometido, vCont_aeroporto, vCont_estadio, vCont_parque, vCont_onibus, vCont_tv, vCont_cafe;
    /**
     * Count of rows inserted by the latest insere call; it is set to 0 at the start of that call.
     */
    private static int vCountAlunosNJ;
    private static Connection con2;
    private static String vStudentNotPlay, vTabExecucao, vSeqExecucao, vSerieId, vCalc;

    // Returns "NAO DECLARADO" if the string is null or empty, otherwise the string itself.
    public static String variableNotDeclared(String vVaribleNotDeclared){
        // Example: null or "" gives "NAO DECLARADO", while " " is not empty and comes back
        // unchanged.
        if(vVaribleNotDeclared == null || vVaribleNotDeclared.isEmpty()){
            vVaribleNotDeclared = "NAO DECLARADO";
            return vVaribleNotDeclared;
        }
        return vVaribleNotDeclared;
    }

    // Returns "0" if the string is null or empty, otherwise the string itself.
    public static String variableValid(String vVarible){
        // Example: null or "" gives "0", while "12" is returned unchanged.
        if(vVarible == null || vVarible.isEmpty()){
            vVarible = "0";
            return vVarible;
        }
        return vVarible;
    }

    // Doubles single quotes so a value can be placed inside a SQL string literal.
    private static String escapeSql(String value) {
        // Example: "D'Avila" becomes "D''Avila". In insere it only receives values already passed
        // through variableValid or variableNotDeclared, so null does not reach it there.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * These values go straight into the INSERT. vTempTotalAnt fills tempo_total_hr as "00:00:00",
     * and vCalc fills tempo_total.
     */
    public void resetVariable(){
        vJogo = "0";
        vDias_jogados = "0";
        vTentativas = "0";
        vTempTotalAnt = "00:00:00";
        vDiasJogadAcumul = "0";
        vAcertos = "0";
        vErros = "0";
        vCorreio_bagunca_cartas = "0";
        vArmazem_etiquetando = "0";
        vEstacao_ferroviaria_palavras = "0";
        vBanco_intrometido = "0";
        vAeroporto_conhecendo_cidades = "0";
        vEstadio_caca_palavra = "0";
        vParque_cruzadinha = "0";
        vParada_onibus = "0";
        vApresentador_tv = "0";
        vMaquina_cafe = "0";
        vCont_correio = "0";
        vCont_armazem = "0";
        vCont_ferrovia = "0";
        vCont_intrometido = "0";
        vCont_aeroporto = "0";
        vCont_estadio = "0";
        vCont_parque = "0";
        vCont_onibus = "0";
        vCont_tv = "0";
        vCont_cafe = "0" ;
        vCalc = "0";
    }

    /**
     * Throws SQLException from any failing statement. With an empty view it inserts nothing and
     * returns "0".
     */
    public String insere() throws SQLException {
        
        // Reset the counter and the calculated value before the import
        vCountAlunosNJ = 0;
        vCalc = "0";
        
        // This local Conexao shadows the static Connection field of the same name. Every statement
        // below uses its connection field.
        Conexao con2 = new Conexao();
        
        //Define a tabela/sequencia para execução das queries de inserção:------------
        TablesFluiTurma tabExc = TablesFluiTurma.TAB1;
        // The table and sequence names are concatenated into the SQL text without quoting, so they
        // must be valid identifiers.
        vTabExecucao = tabExc.getTabExecucao();
          
        SeqTablesFluiTurma seqExc = SeqTablesFluiTurma.SEQ1;
        vSeqExecucao = seqExc.getSeqTabela();
        //------------------------------------------------------------------------------
        
        // Refresh the materialized view with all students who didn't play
          String sqlhabilty = "REFRESH MATERIALIZED VIEW report.view_mater_flui_notplay";
                  
        // The refresh runs before the select so the loop reads the view's current contents.
        Statement stmtCreatHabiltyTemp = con2.connection.createStatement();
        stmtCreatHabiltyTemp.executeUpdate(sqlhabilty);
        stmtCreatHabiltyTemp.close();
        System.out.println("REFRESH MATERIALIZED VIEW report.view_mater_flui_notplay!!!");
        String sql = "select * from report.view_mater_flui_notplay";

        PreparedStatement stmtTbl = con2.connection.prepareStatement(sql);
        ResultSet rsTbl = stmtTbl.executeQuery();
        while (rsTbl.next()) {
            
            // Capture the data from the view
            vIdEscola = rsTbl.getString("ESCOLA_ID");
            vEscola = rsTbl.getString("ESCOLA");
            vCity = rsTbl.getString("ID_MUNICIPIO");
            VMunicipio = rsTbl.getString("MUNICIPIO");
            vTurma_id = rsTbl.getString("TURMA_ID");
            vTurma = rsTbl.getString("TURMA");
            vProfessor = rsTbl.getString("PROFESSOR");
            vAluno = rsTbl.getString("ALUNO");
            vSerie = rsTbl.getString("SERIE");
            vUserId = rsTbl.getString("USERID");
            vCreationDt = rsTbl.getString("CREATEDATE");
            vSerieId = rsTbl.getString("SERIE_ID");

            //Reset value for the next user, because it's the same variable
            resetVariable();
            
            // Replace null or empty values with "0"
            vIdEscola = variableValid(vIdEscola);
            vTurma_id = variableValid(vTurma_id);
            vUserId = variableValid(vUserId);
            vCreationDt = variableValid(vCreationDt);
            vCity = variableValid(vCity);
            vSerieId = variableValid(vSerieId);

            // Replace null or empty values with "NAO DECLARADO"
            vEscola = variableNotDeclared(vEscola);
            VMunicipio = variableNotDeclared(VMunicipio);
            vTurma = variableNotDeclared(vTurma);
            vProfessor = variableNotDeclared(vProfessor);
            vAluno = variableNotDeclared(vAluno);
            vSerie = variableNotDeclared(vSerie);

            //Insert the values in the application
            Statement stmtX = con2.connection.createStatement();
            
            // Every value, numeric ones included, is written as a quoted string literal, which
            // leaves conversion to the column types to the database. The value order must match
            // the column list. For example, vCalc sits in the tempo_total position and
            // vTempTotalAnt in tempo_total_hr.
            String sql2 = new StringBuilder("INSERT INTO ")
                    .append(vTabExecucao)
                    .append(" (id,escola_id,escola,id_municipio,municipio,turma_id ,turma,serie_id,serie,professor,jogo,id_aluno,aluno,creationdatetime,dias_jogados,"
                    + "tentativas,tempo_total,tempo_total_hr,dias_jogados_acumulados,acertos,erros,correio_bagunça_cartas,armazem_etiquetando,estacao_ferroviaria_palavras,"
                    + "banco_intrometido,aeroporto_conhecendo_cidades,estadio_caca_palavra,parque_cruzadinha,parada_onibus,apresentador_tv,maquina_cafe,"
                    + "cont_correio,cont_armazem,cont_ferrovia,cont_intrometido,cont_aeroporto,cont_estadio,cont_parque,cont_onibus,cont_tv,cont_cafe) VALUES(") 
                    .append(" nextval('").append(vSeqExecucao).append("'),'").append(escapeSql(vIdEscola)).append("','")
                    .append(escapeSql(vEscola)).append("','").append(escapeSql(vCity)) .append("','").append(escapeSql(VMunicipio)).append("','")
                    .append(escapeSql(vTurma_id)).append("','").append(escapeSql(vTurma)).append("','").append(escapeSql(vSerieId)).append("','").append(escapeSql(vSerie)).append("','")
                    .append(escapeSql(vProfessor)).append("','").append(vJogo).append("','").append(escapeSql(vUserId)).append("','")
                    .append(escapeSql(vAluno)).append("','").append(escapeSql(vCreationDt)).append("','").append(vDias_jogados).append("','")
                    .append(vTentativas).append("','").append(vCalc).append("','").append(vTempTotalAnt).append("','")
                    .append(vDiasJogadAcumul).append("','").append(vAcertos).append("','").append(vErros).append("','")
                    .append(vCorreio_bagunca_cartas).append("','").append(vArmazem_etiquetando).append("','").append(vEstacao_ferroviaria_palavras)
                    .append("', '").append(vBanco_intrometido).append("','").append(vAeroporto_conhecendo_cidades).append("', '").append(vEstadio_caca_palavra)
                    .append("','").append(vParque_cruzadinha).append("','").append(vParada_onibus).append("','").append(vApresentador_tv).append("','")
                    .append(vMaquina_cafe).append("','").append(vCont_correio).append("','").append(vCont_armazem).append("','").append(vCont_ferrovia)
                    .append("','").append(vCont_intrometido).append("','").append(vCont_aeroporto).append("','").append(vCont_estadio).append("','")
                    .append(vCont_parque).append("','").append(vCont_onibus).append("','").append(vCont_tv).append("','")
                    .append(vCont_cafe).append("')")
                    .toString();

            // Each row is inserted by its own statement. An exception here leaves the loop, so
            // rows inserted earlier in the same call are not counted in any return value.
            stmtX.executeUpdate(sql2);
            stmtX.close();

            // The counter rises only after executeUpdate returns, so it counts completed inserts.
            vCountAlunosNJ++;
        
        }
        // The result set and statement are closed before the connection they belong to.
        rsTbl.close();
        stmtTbl.close();
        
        con2.close();
       
        // Example: three view rows give three inserts and a return of "3".
        vStudentNotPlay = String.valueOf(vCountAlunosNJ);
        return vStudentNotPlay;
        
    }
       
}
