#!/bin/bash
# Starts the example module (HelloModule.class beside this file) with the project's library from the install's lib folder.
conf() { sed -n "s/^$1=//p" /etc/opt/lb4/lb4config.ini 2>/dev/null | head -n 1; }
ROOT=$(conf LB4RootFolderPath); LIB=$(conf LibFolderPath); LIB=${LIB:-${ROOT:-/opt/lb4}/lib}
exec java -cp "$(dirname "$0"):$LIB/lb4agent.jar" HelloModule "$@"
