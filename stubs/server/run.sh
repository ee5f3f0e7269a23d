#!/bin/sh
# Starts the stand-in backend server (stubs/server: backend API, sign-in and billing stand-ins)
# on 127.0.0.1. Usage: stubs/server/run.sh [port]   (default 8080; env STUB_SERVER_PORT also works)
# Compiles only the stubs folder (not the program), into target/stub-server, then runs it.
cd "$(dirname "$0")/../.." || exit 1
exec mvn -q -Dsources.list=stubs/server/no-sources.txt -Dbuild.dir=target/stub-server \
  compile exec:java -Dexec.mainClass=stubs.server.StubServerKt -Dexec.args="${1:-${STUB_SERVER_PORT:-8080}}"
