#!/bin/bash
# The start: builds the app if needed, starts the backend stand-in and the chat server (stubs/), then runs the app
# in Robolectric as Android would and takes the user's part from typed lines (standard input, or the file given as
# the first argument). See README.md.
set -e
cd "$(dirname "$0")"
if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ] || [ -n "$(find src stubs start -newer target/cp.txt -print -quit)" ]; then
    mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2
fi
CP=target/test-classes:target/classes:$(cat target/cp.txt)
PORT=${BACKEND_PORT:-18584}
HTTP_PORT=${BACKEND_HTTP_PORT:-18585}
CHAT_PORT=${CHAT_PORT:-15222}
# An update package to publish (start/make-update.sh makes one): its version is read from the package.
UPDATE=()
if [ -n "$UPDATE_APK" ]; then
    UPDATE=(-Dupdate.apk="$UPDATE_APK" -Dupdate.log="${UPDATE_LOG:-}"
        -Dupdate.version="$(aapt dump badging "$UPDATE_APK" | sed -n "s/.*versionName='\([^']*\)'.*/\1/p")")
fi
java "${UPDATE[@]}" -Dqiniu.port="${QINIU_PORT:-18586}" -cp "$CP" standin.Backend stubs/data "$PORT" "$HTTP_PORT" target/sms.txt "${BACKEND_SESSION_SECONDS:-1800}" &
BACKEND=$!
java -cp "$CP" standin.ChatServer stubs/data "$CHAT_PORT" &
CHAT=$!
trap 'kill $BACKEND $CHAT 2>/dev/null' EXIT
for i in $(seq 50); do (: < /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done
for i in $(seq 100); do (: < /dev/tcp/127.0.0.1/$CHAT_PORT) 2>/dev/null && break; sleep 0.2; done
# The app's chat host (element/Constant) is this machine: its name resolves here (stubs/chat/hosts), its XMPP port
# is the chat server's, and the chat SDK's HTTP calls to it reach the backend stand-in (as their proxy).
java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Dapp.script="${1:-}" \
    -Dbackend.port="$PORT" -Dbackend.http="http://127.0.0.1:$HTTP_PORT/" \
    -Dchat.port="$CHAT_PORT" -Djdk.net.hosts.file=stubs/chat/hosts -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$HTTP_PORT" \
    -cp "$CP" com.solnerio.verification.start.AppStart
