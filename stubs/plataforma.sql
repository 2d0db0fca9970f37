-- Stand-in for the platform's own tables, whose production database cannot be had here.
-- Schemas web and flui hold only the tables and columns that the program's SQL and
-- src/main/resources/report.sql use. stubs/banco.sh loads it before report.sql.
CREATE SCHEMA web;
CREATE SCHEMA flui;

CREATE TABLE web.state (id integer PRIMARY KEY, fu char(2), name varchar(100));
CREATE TABLE web.city (id integer PRIMARY KEY, name varchar(100), stateid integer);
CREATE TABLE web.school (id integer PRIMARY KEY, name varchar(200), cityid integer, active boolean);
CREATE TABLE web.manager (id integer PRIMARY KEY, name varchar(200));
CREATE TABLE web.class (id integer PRIMARY KEY, name varchar(100), gradeid integer, managerid integer);
CREATE TABLE web."user" (id integer PRIMARY KEY, name varchar(200), creationdatetime timestamp NOT NULL);
CREATE TABLE web.studentuser (userid integer, schoolid integer, classid integer, active boolean);
CREATE TABLE web.product (id integer PRIMARY KEY, name varchar(100));
CREATE TABLE web.schoollicence (schoolid integer, productid integer);
CREATE TABLE web.school_days (school_id integer, date date);

CREATE TABLE flui.userlog (id integer PRIMARY KEY, userid integer, userlogtypeid integer,
	starttime timestamp, endtime timestamp, creationdatetime timestamp);
CREATE TABLE flui.usermatch (id integer PRIMARY KEY, userid integer, challengelevelid integer,
	startdatetime timestamp, enddatetime timestamp, hitscount integer, errorscount integer,
	creationdatetime timestamp);
CREATE TABLE flui.userprogress (id integer PRIMARY KEY, userid integer, creationdatetime timestamp,
	appcreationdatetime timestamp);
CREATE TABLE flui.challenge (id integer PRIMARY KEY);
CREATE TABLE flui.level (id integer PRIMARY KEY, numeric_name integer);
CREATE TABLE flui.challengelevel (id integer PRIMARY KEY, challengeid integer, levelid integer);
