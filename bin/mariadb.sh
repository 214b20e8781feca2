#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is absent, starts it when it is not running,
# and creates the application's user with the databases given as arguments.
set -eu
cd "$(dirname "$0")/.."
. ./settings.conf
if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
    for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
for host in localhost 127.0.0.1; do
    mariadb -e "CREATE USER IF NOT EXISTS '$DB_USER'@'$host' IDENTIFIED BY '$DB_PASSWORD'"
    for db in "$@"; do
        mariadb -e "CREATE DATABASE IF NOT EXISTS \`$db\`; GRANT ALL ON \`$db\`.* TO '$DB_USER'@'$host'"
    done
done
