#!/bin/bash
# Starts the program on this machine, installing what is missing (Debian packages, Maven Central):
# MariaDB with the databases and the application's user, an SMTP sink that prints every mail,
# WildFly with the MariaDB driver, the datasources and the mail session, then builds and deploys
# the EAR and prints the login page's address. Runs again safely: redeploys, keeps the data.
set -euo pipefail
cd "$(dirname "$0")/.."
. ./settings.conf

RUN=$PWD/.run
WILDFLY=$RUN/wildfly-26.1.3.Final
URL=http://127.0.0.1:8080/softswitch/
# Table that the gateway stand-in fills; loaded only while it is empty.
GATEWAY_TABLE=gateway_database
mkdir -p "$RUN"

updated=
need() { # command, Debian package
    command -v "$1" >/dev/null && return
    [ -n "$updated" ] || { apt-get update -qq; updated=1; }
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "$2" >/dev/null
}
need javac openjdk-17-jdk-headless
need mvn maven
need unzip unzip
need curl curl
need python3 python3

# MariaDB, the databases and the application's user
bash bin/mariadb.sh softswitch gateway asterisk
count() { mariadb -uroot -N -e "$1"; }
if [ -f stubs/asterisk.sql ] && [ "$(count "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'asterisk'")" = 0 ]; then
    mariadb -uroot asterisk < stubs/asterisk.sql
fi

# SMTP sink on 127.0.0.1:$SMTP_PORT, printing each mail into .run/smtp.log
if ! (exec 3<>"/dev/tcp/127.0.0.1/$SMTP_PORT") 2>/dev/null; then
    if python3 -c 'import smtpd' 2>/dev/null; then
        setsid nohup python3 -u -W ignore -m smtpd -n -c DebuggingServer "127.0.0.1:$SMTP_PORT" >>"$RUN/smtp.log" 2>&1 </dev/null &
    else
        need aiosmtpd python3-aiosmtpd
        setsid nohup python3 -u -m aiosmtpd -n -l "127.0.0.1:$SMTP_PORT" >>"$RUN/smtp.log" 2>&1 </dev/null &
    fi
fi

# Build the EAR
mvn -q -B -DskipTests clean package

# WildFly and the MariaDB driver from Maven Central
if [ ! -x "$WILDFLY/bin/standalone.sh" ]; then
    mvn -N -q -B dependency:copy -Dartifact=org.wildfly:wildfly-dist:26.1.3.Final:zip -DoutputDirectory="$RUN"
    unzip -q -o "$RUN/wildfly-dist-26.1.3.Final.zip" -d "$RUN"
    rm "$RUN/wildfly-dist-26.1.3.Final.zip"
fi
if [ ! -f "$RUN/mariadb-java-client.jar" ]; then
    mvn -N -q -B dependency:copy -Dartifact=org.mariadb.jdbc:mariadb-java-client:2.7.12 -DoutputDirectory="$RUN" -Dmdep.stripVersion=true
fi

# Stop a running server, configure it and deploy the EAR (bin/wildfly.cli), start it again
if [ -f "$RUN/wildfly.pid" ] && kill -0 "$(cat "$RUN/wildfly.pid")" 2>/dev/null; then
    pid=$(cat "$RUN/wildfly.pid")
    "$WILDFLY/bin/jboss-cli.sh" --connect --command=:shutdown >/dev/null || kill "$pid"
    for i in $(seq 60); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
fi
"$WILDFLY/bin/jboss-cli.sh" --resolve-parameter-values --properties=settings.conf --file=bin/wildfly.cli >"$RUN/cli.log"
JBOSS_PIDFILE=$RUN/wildfly.pid LAUNCH_JBOSS_IN_BACKGROUND=1 \
    setsid nohup "$WILDFLY/bin/standalone.sh" -b 127.0.0.1 >"$RUN/wildfly.log" 2>&1 </dev/null &
pid=$!
for i in $(seq 300); do
    grep -q 'WFLYSRV0025\|WFLYSRV0026' "$RUN/wildfly.log" || ! kill -0 $pid 2>/dev/null && break
    sleep 1
done
if ! grep -q 'WFLYSRV0025' "$RUN/wildfly.log" || ! grep -q 'Deployed "obroro-ear.ear"' "$RUN/wildfly.log"; then
    tail -n 60 "$WILDFLY/standalone/log/server.log"
    echo "Deployment failed; server log: $WILDFLY/standalone/log/server.log" >&2
    exit 1
fi

# Gateways' stand-in data, once the deployment's migration made the tables
if [ -f stubs/gateway.sql ]; then
    rows=$(count "SELECT COUNT(*) FROM gateway.$GATEWAY_TABLE") || {
        echo "No table gateway.$GATEWAY_TABLE: see Flyway in $WILDFLY/standalone/log/server.log" >&2; exit 1; }
    [ "$rows" != 0 ] || mariadb -uroot gateway < stubs/gateway.sql
fi

# Backup scripts and schedule
if [ -f backup/install.sh ]; then
    bash backup/install.sh
fi

curl -sfL -o /dev/null --max-time 60 "$URL" || { echo "No answer at $URL" >&2; exit 1; }
echo "Softswitch is running: $URL"
echo "Server log: $WILDFLY/standalone/log/server.log; mails: $RUN/smtp.log"
