#!/usr/bin/env bash
# Builds the app and runs its tests against the local backend: installs the backend's npm
# packages, starts PostgreSQL and Parse Server on 127.0.0.1, runs `mvn test`, stops both.
set -uo pipefail
cd "$(dirname "$0")/.."
(cd server && npm install --no-audit --no-fund --loglevel=error) || exit 1
bash server/backend.sh start || exit 1
mvn -B test "$@"
rc=$?
bash server/backend.sh stop
exit $rc
