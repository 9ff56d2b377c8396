#!/usr/bin/env bash
# Starts the program from the folder that holds lda-properties, after `mvn -B verify` (or
# `mvn -B package -DskipTests`) has built the jar. MariaDB must be running on this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/create-databases.sh
exec java -jar target/galrivio-server-1.0.0-SNAPSHOT.jar "$@"
