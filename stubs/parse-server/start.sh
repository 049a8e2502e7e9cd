#!/bin/bash
# Stand-in for the game's Parse server: starts PostgreSQL (private cluster in data/) and parse-server on 127.0.0.1.
# Usage: start.sh        install what is missing, start everything not yet running, seed (safe to repeat)
#        start.sh stop   stop parse-server and the private PostgreSQL cluster
set -euo pipefail
cd "$(dirname "$(readlink -f "$0")")"

PGBIN=/usr/lib/postgresql/15/bin
PGPORT=5433
DATA=$PWD/data
PGDATA=$DATA/pg
PID_FILE=$DATA/parse-server.pid
LOG=$DATA/parse-server.log
HEALTH=http://127.0.0.1:1337/parse/health

running() {  # the parse-server process of the pid file is alive
  local s
  [ -f "$PID_FILE" ] && s=$(ps -o stat=,args= -p "$(cat "$PID_FILE")" 2>/dev/null) &&
    [[ $s != Z* && $s == *"node index.js"* ]]
}
stop_server() {
  if running; then kill "$(cat "$PID_FILE")"; fi
  for _ in $(seq 10); do running || break; sleep 1; done
  rm -f "$PID_FILE"
}
healthy() { [[ $(curl -fsS "$HEALTH" 2>/dev/null) == *'"ok"'* ]]; }

# initdb and pg_ctl refuse to run as root: use the postgres user then.
if [ "$(id -u)" = 0 ]; then AS_PG=(runuser -u postgres --); else AS_PG=(); fi

if [ "${1:-}" = stop ]; then
  stop_server
  if [ -f "$PGDATA/postmaster.pid" ]; then "${AS_PG[@]}" "$PGBIN/pg_ctl" -D "$PGDATA" -w stop; fi
  exit 0
fi

# Install what is missing.
[ -d node_modules ] || npm ci --no-audit --no-fund
if [ ! -x "$PGBIN/pg_ctl" ]; then
  apt-get install -y postgresql || { apt-get update && apt-get install -y postgresql; }
fi

# Private PostgreSQL cluster: its own port and socket folder, loopback only, trust auth.
mkdir -p "$DATA"
[ "$(id -u)" = 0 ] && chown postgres: "$DATA"
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  "${AS_PG[@]}" mkdir -p "$DATA/run"
  "${AS_PG[@]}" "$PGBIN/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 --locale=C >/dev/null
  printf "port = %s\nlisten_addresses = '127.0.0.1'\nunix_socket_directories = '%s'\n" \
    "$PGPORT" "$DATA/run" | "${AS_PG[@]}" tee -a "$PGDATA/postgresql.conf" >/dev/null
fi
if ! "${AS_PG[@]}" "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  setsid -w "${AS_PG[@]}" "$PGBIN/pg_ctl" -D "$PGDATA" -l "$DATA/postgres.log" -w start >/dev/null
fi
PSQL=("$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -tAq)
if [ "$("${PSQL[@]}" -c "SELECT 1 FROM pg_database WHERE datname = 'parse'")" != 1 ]; then
  "${PSQL[@]}" -c "CREATE DATABASE parse"
fi

# parse-server in the background, unless it already answers; a stale one (not answering) is replaced.
if ! healthy; then
  stop_server
  setsid nohup node index.js >>"$LOG" 2>&1 </dev/null &
  echo $! >"$PID_FILE"
  for _ in $(seq 60); do
    if healthy || ! running; then break; fi
    sleep 1
  done
  if ! healthy; then
    echo "parse-server did not come up; its log ($LOG):" >&2
    tail -n 100 "$LOG" >&2
    exit 1
  fi
fi

node seed.js
echo "Parse server up: http://127.0.0.1:1337/parse (PostgreSQL on 127.0.0.1:$PGPORT)"
