#!/usr/bin/env bash
# Starts the Pro monitor (cn.com.sellato.StartMain) with this folder as its home (user.dir): config/, log/, tomcat/.
# Needs Java 17, Maven, MariaDB (mariadbd, mariadb-install-db) and netstat (net-tools); installs nothing.
# When nothing listens on config's mysqlPort, a private MariaDB is started there with its data in target/mysql.
# `./start.sh db` does only that (the tests need the database too); `./start.sh stop` runs StopMain instead.
set -e
cd "$(dirname "$0")"
port=$(sed -n 's/^mysqlPort=//p' config/config.properties)
mkdir -p log target
ln -sfn stubs/tomcat tomcat
if [ "$1" != stop ] && ! (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; then
	data=$PWD/target/mysql
	[ -d "$data/mysql" ] || mariadb-install-db --no-defaults --datadir="$data" --user="$(id -un)" \
		--auth-root-authentication-method=normal --lower-case-table-names=1 > target/mysql-install.log
	mariadbd --no-defaults --datadir="$data" --port="$port" --bind-address=127.0.0.1 --lower-case-table-names=1 --socket="$data/mysql.sock" \
		--pid-file="$data/mysqld.pid" --log-error="$data/error.log" --user="$(id -un)" > /dev/null 2>&1 &
	for i in $(seq 60); do (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 0.5; done
fi
[ "$1" = db ] && exit 0
[ -f target/classpath.txt ] || mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
# names resolve from the hosts file only (the code tells port names from hosts by a lookup)
run="java -Djdk.net.hosts.file=/etc/hosts -cp target/classes:$(cat target/classpath.txt)"
[ "$1" = stop ] && exec $run cn.com.sellato.StopMain
# a new database gets its tables and default rows first, and the SNMP search prefix (CONFIG upsTreeIpAddress; empty
# means the local host's /24) is pointed at this machine before the first scan
$run cn.com.sellato.data.dao.tools.DBCreator
mariadb -h127.0.0.1 -P"$port" -uroot -p'<MYSQL_ROOT_PASSWORD>' viewpowerpro \
	-e "UPDATE CONFIG SET value='127.0.0' WHERE configKey='upsTreeIpAddress' AND value=''"
exec $run cn.com.sellato.StartMain
