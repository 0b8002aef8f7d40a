#!/bin/bash
# S3 stand-in for trying and testing the project on this machine, not AWS: makes a certificate for
# *.s3.lb4.test at its first start, then serves S3 on https://127.0.0.1:443 with s3rver (see s3.js).
#   stubs/s3.sh <folder> <access key> <secret access key> <bucket>...
# Programs that use it run with JAVA_TOOL_OPTIONS="$(cat <folder>/java-options)": the JVM then trusts the
# certificate and resolves <bucket>.s3.lb4.test to this machine. AWSEnvironments.ini (INI folder) needs the line
#   Endpoints=Local S3,<SystemName>,True,s3.lb4.test
set -e
STUBS=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"; DATA=$(cd "$1" && pwd)
if [ ! -f "$DATA/truststore.p12" ]; then
	keytool -genkeypair -keystore "$DATA/s3.p12" -storepass changeit -alias s3 -keyalg RSA -validity 3650 \
		-dname CN=s3.lb4.test -ext SAN=dns:*.s3.lb4.test 2>/dev/null
	keytool -exportcert -keystore "$DATA/s3.p12" -storepass changeit -alias s3 -file "$DATA/s3.crt" 2>/dev/null
	keytool -importcert -noprompt -keystore "$DATA/truststore.p12" -storepass changeit -alias s3 -file "$DATA/s3.crt" 2>/dev/null
fi
{ echo "127.0.0.1 localhost $(hostname)"; for BUCKET in "${@:4}"; do echo "127.0.0.1 $BUCKET.s3.lb4.test"; done; } > "$DATA/hosts"
echo "-Djavax.net.ssl.trustStore=$DATA/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit -Djdk.net.hosts.file=$DATA/hosts" > "$DATA/java-options"
exec node "$STUBS/s3.js" "$DATA" lb4.test "${@:2}"
