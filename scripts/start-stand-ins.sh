#!/usr/bin/env bash
# Starts the stand-ins in stubs/ (the platform's other servers, a media server, the SMS provider, the
# OpenID provider, SMTP) in one JVM, from the built jar, beside the program; see README "Stand-ins".
set -euo pipefail
cd "$(dirname "$0")/.."
exec java -Dloader.main=com.galrivio.stubs.StandIns -cp target/galrivio-server-1.0.0-SNAPSHOT.jar \
    org.springframework.boot.loader.PropertiesLauncher "$@"
