#!/bin/bash
# Prepares the local PostgreSQL server for the program and its tests, as root: installs Debian's
# postgresql package where it is missing, starts the newest installed version's cluster, creates
# again the role and the database named in src/main/resources/conexao.properties, and loads the
# platform stand-in (stubs/plataforma.sql) and the program's objects (src/main/resources/report.sql).
set -e
cd "$(dirname "$0")/.."

if ! ls /usr/lib/postgresql/*/bin/postgres > /dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
VERSAO=$(ls /usr/lib/postgresql | sort -V | tail -n 1)

PROPRIEDADES=src/main/resources/conexao.properties
URL=$(sed -n 's/^url=//p' $PROPRIEDADES)
USUARIO=$(sed -n 's/^usuario=//p' $PROPRIEDADES)
SENHA=$(sed -n 's/^senha=//p' $PROPRIEDADES)
BANCO=${URL##*/}
PORTA=$(echo "$URL" | sed 's#.*:\([0-9]*\)/.*#\1#')

if ! pg_lsclusters -h | grep -q "^$VERSAO *main "; then
	pg_createcluster -p "$PORTA" "$VERSAO" main
fi
if ! pg_lsclusters -h | grep "^$VERSAO *main " | grep -q online; then
	# a socket lock file left behind by a server that no longer runs, or whose process is a
	# zombie not yet reaped (it has no command line), would stop the start
	BLOQUEIO=/var/run/postgresql/.s.PGSQL.$PORTA.lock
	if [ -f $BLOQUEIO ] && ! tr '\0' ' ' 2> /dev/null < /proc/$(head -n 1 $BLOQUEIO)/cmdline | grep -q postgres; then
		rm -f $BLOQUEIO
	fi
	pg_ctlcluster "$VERSAO" main start
fi

runuser -u postgres -- psql -p "$PORTA" -q -v ON_ERROR_STOP=1 <<SQL
DROP DATABASE IF EXISTS $BANCO WITH (FORCE);
DROP ROLE IF EXISTS $USUARIO;
CREATE ROLE $USUARIO LOGIN PASSWORD '$SENHA';
CREATE DATABASE $BANCO OWNER $USUARIO ENCODING 'UTF8' TEMPLATE template0;
SQL
PGPASSWORD="$SENHA" psql -h localhost -p "$PORTA" -U "$USUARIO" -d "$BANCO" -q -v ON_ERROR_STOP=1 \
	-f stubs/plataforma.sql -f src/main/resources/report.sql
echo "Banco $BANCO pronto na porta $PORTA"
