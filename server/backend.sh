#!/usr/bin/env bash
# Starts or stops the app's backend on 127.0.0.1: a throwaway PostgreSQL cluster (Debian's
# postgresql) and Parse Server on port 1337. Run as root after `npm install` in this folder.
#   bash server/backend.sh start | stop
set -euo pipefail
cd "$(dirname "$0")"
PG=/usr/lib/postgresql/15/bin
DATA=/tmp/babylogpro-pg
PID=/tmp/babylogpro-parse.pid

stop() {
    if [ -f "$PID" ]; then kill "$(cat "$PID")" 2>/dev/null || true; rm -f "$PID"; fi
    if [ -d "$DATA" ]; then su postgres -c "$PG/pg_ctl -D $DATA -m fast -w stop" >/dev/null 2>&1 || true; fi
    rm -rf "$DATA"
}

start() {
    stop
    mkdir -p "$DATA" && chown postgres "$DATA"
    su postgres -c "$PG/initdb -D $DATA -U postgres --auth=trust" >/dev/null
    su postgres -c "$PG/pg_ctl -D $DATA -l $DATA/log -o '-c listen_addresses=127.0.0.1 -p 5433 -k /tmp' -w start" >/dev/null
    psql -h 127.0.0.1 -p 5433 -U postgres -q -c "CREATE USER babylog PASSWORD 'babylog'" -c "CREATE DATABASE babylog OWNER babylog"
    nohup node node_modules/parse-server/bin/parse-server config.json > /tmp/babylogpro-parse.log 2>&1 &
    echo $! > "$PID"
    for _ in $(seq 60); do
        if curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then echo "backend ready"; return 0; fi
        sleep 1
    done
    cat /tmp/babylogpro-parse.log
    return 1
}

"$1"
