#!/usr/bin/env bash
# The app's start (README): builds it, then runs it as a phone would under Robolectric, with the
# local API server started before it. Steps come from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")"
out="${LFS_BUILD_DIR:-$PWD/target}"
# Maven gets no standard input, so that the steps reach the app.
mvn -q -B test-compile dependency:build-classpath -Dlfs.buildDir="$out" -Dmdep.includeScope=test \
  -Dmdep.outputFile="$out/start.cp" < /dev/null
# java.io is opened because Robolectric closes file descriptors (the album's content uris) through it.
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="${MAVEN_REPO:-$HOME/.m2/repository}" \
  -Dlfs.api.port="${LFS_API_PORT:-8089}" -cp "$out/test-classes:$out/classes:$(cat "$out/start.cp")" \
  org.junit.runner.JUnitCore com.jaldera.lfs.StartApp
