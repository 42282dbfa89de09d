#!/bin/bash
# The start: builds the app if needed, starts the backend stand-in (stubs/), then runs the app in Robolectric as
# Android would and takes the user's part from typed lines (standard input, or the file given as the first
# argument). See README.md.
set -e
cd "$(dirname "$0")"
if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ] || [ -n "$(find src stubs start -newer target/cp.txt -print -quit)" ]; then
    mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2
fi
CP=target/test-classes:target/classes:$(cat target/cp.txt)
PORT=${BACKEND_PORT:-18584}
HTTP_PORT=${BACKEND_HTTP_PORT:-18585}
java -cp "$CP" standin.Backend stubs/data "$PORT" "$HTTP_PORT" target/sms.txt "${BACKEND_SESSION_SECONDS:-1800}" &
BACKEND=$!
trap 'kill $BACKEND 2>/dev/null' EXIT
for i in $(seq 50); do (: < /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done
java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dapp.script="${1:-}" \
    -Dbackend.port="$PORT" -Dbackend.http="http://127.0.0.1:$HTTP_PORT/" \
    -cp "$CP" com.solnerio.verification.start.AppStart
