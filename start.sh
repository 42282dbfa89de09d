#!/bin/bash
# The start: builds the app if needed, then runs it in Robolectric as Android would and takes the user's part
# from typed lines (standard input, or the file given as the first argument). See README.md.
set -e
cd "$(dirname "$0")"
if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ] || [ -n "$(find src stubs start -newer target/cp.txt -print -quit)" ]; then
    mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Dapp.script="${1:-}" \
    -cp target/test-classes:target/classes:$(cat target/cp.txt) com.solnerio.verification.start.AppStart
