#!/usr/bin/env bash
# Starts MariaDB as .ci/run does, then the host stand-in (stubs/standin/Host.java) with the
# plug-in and the site stand-in; the host reads its lines from standard input (see README.md).
set -euo pipefail
cd "$(dirname "$0")"
bash .ci/mariadb
mvn -q -B compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
exec java -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/site.p12 \
  -Djavax.net.ssl.trustStorePassword=vep4minecraft -cp "target/classes:$(cat target/classpath.txt)" standin.Host
