#!/bin/bash
# Starts the stand-in safe server (stubs/), then the example web app in Jetty on http://localhost:8080/;
# the stand-in stops when Jetty stops. Extra arguments go to Jetty's Maven run, e.g.
# -Dexample.descriptor=example/WEB-INF/copy-web.xml
cd "$(dirname "$0")"
mvn -B -q compile || exit 1
mvn -B -q exec:java &
safe=$!
trap 'kill $safe' EXIT
sleep 5
mvn -B jetty:run "$@"
