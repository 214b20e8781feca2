#!/bin/bash
# Installs the backup and restore scripts, the folders the backup pages use and what they need from Debian. Run as root.
set -e
SRC=$(cd "$(dirname "$0")" && pwd)
BASE=/opt/obroro/flux/softswitch/backup

MISSING=
for P in mariadb-client zip cron curl sshpass openssh-client; do
    dpkg-query -W -f='${Status}' "$P" 2>/dev/null | grep -q 'ok installed' || MISSING="$MISSING $P"
done
if [ -n "$MISSING" ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends $MISSING
fi

mkdir -p "$BASE/files" "$BASE/scripts" "$BASE/temp/restore" /opt/obroro/flux/softswitch/firmware \
    /tmp/obroro/flux/softswitch /var/log/softswitch
install -m 755 "$SRC/softswitch_backup" "$SRC/softswitch_restore" "$BASE/scripts/"
install -m 600 "$SRC/../settings.conf" "$BASE/scripts/settings.conf"
if [ ! -e "$BASE/scripts/softswitch_cron" ]; then
    printf '#SOFTSWITCH CRONTAB\n\n#SOFTSWITCH-SCHEDULE\n#No schedule\n' >"$BASE/scripts/softswitch_cron"
fi

start-stop-daemon --start --oknodo --quiet --pidfile /run/crond.pid --exec /usr/sbin/cron
