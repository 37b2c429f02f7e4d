#!/usr/bin/env bash
# Starts the app's Parse Server on this machine: installs what is missing (PostgreSQL, the npm
# packages), starts PostgreSQL, creates the database afresh, starts parse-server in the background
# on port 1337, waits until it answers and seeds it once. A running server is kept as it is.
set -euo pipefail
cd "$(dirname "$0")"

command -v pg_ctlcluster >/dev/null || { apt-get update && apt-get install -y postgresql; }
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund

service postgresql start
psql_admin() { su postgres -c "psql -tAc \"$1\""; }
[ "$(psql_admin "SELECT 1 FROM pg_roles WHERE rolname='etquiz'")" = 1 ] \
  || psql_admin "CREATE ROLE etquiz LOGIN PASSWORD 'etquiz'"

health() { curl -s http://localhost:1337/parse/health | grep -q ok; }
if ! health; then
  # a fresh database for each server start: the seed's images are files of this checkout
  su postgres -c "dropdb --if-exists etquiz && createdb -O etquiz etquiz"
  nohup npx parse-server config.json > parse-server.log 2>&1 &
  for _ in $(seq 1 90); do health && break; sleep 1; done
  health || { cat parse-server.log; exit 1; }
fi
node seed.js
