#!/bin/bash
# Runs a command of the project against the stand-ins on this machine, for trying it (not a production setup):
# installs s3rver, starts the S3 stand-in (s3.sh), puts its Endpoints line in AWSEnvironments.ini, starts the server
# stand-in (settings stubs/server.properties, data stubs/data; it publishes the modules of its settings at its start),
# each when not yet done, and runs the command with the JAVA_TOOL_OPTIONS that make its JVMs trust and find the S3
# stand-in. Logs: stubs/data/*.log.
#   stubs/local-run.sh bin/lb4-control.sh start
set -e
STUBS=$(cd "$(dirname "$0")" && pwd); DATA=$STUBS/data
conf() { sed -n "s/^$1=//p" /etc/opt/lb4/lb4config.ini 2>/dev/null | head -n 1; }
ROOT=$(conf LB4RootFolderPath); INI=$(conf INIFileFolderPath); INI=${INI:-${ROOT:-/opt/lb4}/ini}
setting() { sed -n "s/^$1=//p" "$STUBS/server.properties"; }
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
mkdir -p "$DATA" "$INI"
[ -d "$STUBS/node_modules" ] || (cd "$STUBS" && npm ci --no-audit --no-fund)
if ! listening 443; then
	nohup "$STUBS/s3.sh" "$DATA/s3" "$(setting DataAccessKey)" "$(setting DataSecretAccessKey)" "$(setting DataBucketName)" > "$DATA/s3.log" 2>&1 &
	until listening 443; do sleep 1; done
fi
grep -qs "^Endpoints=" "$INI/AWSEnvironments.ini" || echo "Endpoints=Local S3,$(setting DataSystemName),True,s3.lb4.test" >> "$INI/AWSEnvironments.ini"
export JAVA_TOOL_OPTIONS="$(cat "$DATA/s3/java-options")"
if ! listening "$(setting Port)"; then
	nohup java -jar "$STUBS/../lib/lb4stubs.jar" "$STUBS/server.properties" "$DATA" > "$DATA/server.log" 2>&1 &
	until listening "$(setting Port)"; do sleep 1; done
fi
exec "$@"
