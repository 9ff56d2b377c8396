#!/usr/bin/env bash
# Creates the MariaDB user galrivio (password galrivio) and the databases lda-properties names,
# and grants the user all on them. Runs as the database root (mysql -uroot); safe to run again.
# The program creates the tables itself at every start. With FRESH=1 the databases are dropped
# first, so the program starts on empty ones (as CI does).
set -euo pipefail
dbs="sick_il sick_ap_login sick_ap_rule_engine ap_reporting ap_i18nl10n ap_geolocation ap_broker"
{
  echo "CREATE USER IF NOT EXISTS 'galrivio'@'localhost' IDENTIFIED BY 'galrivio';"
  for db in $dbs; do
    [ "${FRESH:-0}" = 1 ] && echo "DROP DATABASE IF EXISTS $db;"
    echo "CREATE DATABASE IF NOT EXISTS $db CHARACTER SET utf8mb4;"
    echo "GRANT ALL ON $db.* TO 'galrivio'@'localhost';"
  done
} | mysql -uroot "$@"
