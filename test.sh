#!/usr/bin/env bash
# Builds the stand-in server (stubs/) and the plug-in and runs every test. The MySQL test runs against a
# throwaway MariaDB server that this script starts on 127.0.0.1 (its data, port and socket under
# target/mariadb) and stops again, also when a test fails; Debian's mariadb-server is installed when
# mariadbd is missing.
set -euo pipefail
cd "$(dirname "$0")"

MARIADBD=$(command -v mariadbd || echo /usr/sbin/mariadbd)
if [ ! -x "$MARIADBD" ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

DB=$PWD/target/mariadb
PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
PASSWORD=ranker-test-$RANDOM
rm -rf "$DB" && mkdir -p "$DB"
mariadb-install-db --no-defaults --datadir="$DB/data" --user="$(id -un)" --auth-root-authentication-method=normal >"$DB/install.log" 2>&1
"$MARIADBD" --no-defaults --datadir="$DB/data" --socket="$DB/socket" --port="$PORT" --bind-address=127.0.0.1 \
	--pid-file="$DB/pid" --log-error="$DB/error.log" --user="$(id -un)" &
trap 'kill $(cat "$DB/pid" 2>/dev/null) 2>/dev/null; wait' EXIT
for _ in $(seq 60); do
	mariadb-admin --no-defaults --socket="$DB/socket" -u root ping >/dev/null 2>&1 && break
	sleep 0.5
done
mariadb --no-defaults --socket="$DB/socket" -u root -e "CREATE DATABASE minecraft;
	CREATE USER 'ranker'@'127.0.0.1' IDENTIFIED BY '$PASSWORD';
	GRANT ALL ON minecraft.* TO 'ranker'@'127.0.0.1';"

mvn -B -f stubs/pom.xml install
mvn -B verify -Dranker.mysql.port="$PORT" -Dranker.mysql.user=ranker -Dranker.mysql.password="$PASSWORD"
