-- The program's own objects: the overtime log written by view.Sledgehammer, the report table
-- (model.TablesFluiTurma.TAB1) with its id sequence (model.SeqTablesFluiTurma.SEQ1), and the
-- students who never played, read by view.ImportUsuarioSemJogo. Needs the web and flui tables.
CREATE SCHEMA report;

CREATE SEQUENCE report.seq_tb_log_flui_overtime;

-- tipo: 1 for flui.userlog, 2 for flui.usermatch.
CREATE TABLE report.tb_log_flui_overtime (
	id integer PRIMARY KEY,
	id_registro integer,
	userid integer,
	inicio_anterior timestamp,
	fim_anterior timestamp,
	fim_corrigido timestamp,
	tipo integer,
	tempo varchar(80)
);

CREATE SEQUENCE report.seq_tb_flui_turma;

CREATE TABLE report.tb_flui_turma (
	id integer PRIMARY KEY,
	escola_id integer,
	escola varchar(200),
	id_municipio integer,
	municipio varchar(100),
	turma_id integer,
	turma varchar(100),
	serie_id integer,
	serie varchar(100),
	professor varchar(200),
	jogo varchar(20),
	id_aluno integer,
	aluno varchar(200),
	creationdatetime timestamp,
	dias_jogados integer,
	tentativas integer,
	tempo_total numeric,
	tempo_total_hr time,
	dias_jogados_acumulados integer,
	acertos integer,
	erros integer,
	correio_bagunça_cartas integer,
	armazem_etiquetando integer,
	estacao_ferroviaria_palavras integer,
	banco_intrometido integer,
	aeroporto_conhecendo_cidades integer,
	estadio_caca_palavra integer,
	parque_cruzadinha integer,
	parada_onibus integer,
	apresentador_tv integer,
	maquina_cafe integer,
	cont_correio integer,
	cont_armazem integer,
	cont_ferrovia integer,
	cont_intrometido integer,
	cont_aeroporto integer,
	cont_estadio integer,
	cont_parque integer,
	cont_onibus integer,
	cont_tv integer,
	cont_cafe integer
);

-- The students of view.GeraRelatorio's cursor, with its joins and expressions, who have no
-- flui.userlog row of type above 16 and no flui.usermatch row.
CREATE MATERIALIZED VIEW report.view_mater_flui_notplay AS
SELECT DISTINCT sc.id AS escola_id,
	upper(sc.name) AS escola,
	ci.id AS id_municipio,
	upper(ci.name) AS municipio,
	cla.id AS turma_id,
	upper(cla.name) AS turma,
	cla.gradeid AS serie_id,
	UPPER(cla.name) AS serie,
	upper(ma.name) AS professor,
	replace(upper(u.name), '''', '') AS aluno,
	su.userid,
	u.creationdatetime AS createdate
FROM web."user" u
	LEFT JOIN web.studentuser su ON su.userid = u.id
	LEFT JOIN web.school sc ON sc.id = su.schoolid
	LEFT JOIN web.city ci ON ci.id = sc.cityid
	LEFT JOIN web.class cla ON cla.id = su.classid
	LEFT JOIN web.manager ma ON ma.id = cla.managerid
	JOIN web.state st ON st.id = ci.stateid
	JOIN web.schoollicence schce ON schce.schoolid = sc.id
WHERE su.active = true
	AND (schce.productid IN (SELECT product.id FROM web.product WHERE upper(product.name) like '%FLU%')) AND sc.active = true
	AND NOT EXISTS (SELECT 1 FROM flui.userlog ul WHERE ul.userid = su.userid AND ul.userlogtypeid > 16)
	AND NOT EXISTS (SELECT 1 FROM flui.usermatch um WHERE um.userid = su.userid);
