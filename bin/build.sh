#!/usr/bin/env bash
# Builds every module and runs the tests against MariaDB's test databases and the installed backup scripts,
# which back up and restore the softswitch and gateway databases.
set -eu
cd "$(dirname "$0")/.."
bash bin/mariadb.sh softswitch gateway softswitch_test gateway_test asterisk_test
bash backup/install.sh
. ./settings.conf
mvn -B verify "-Ddb.url=jdbc:mariadb://$DB_HOST:$DB_PORT/" "-Ddb.user=$DB_USER" "-Ddb.password=$DB_PASSWORD" "$@"
