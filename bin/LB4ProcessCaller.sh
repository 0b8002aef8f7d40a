#!/bin/bash
# LB4ProcessCaller.sh <StepHistoryID>: ステップのプロセスを起動する（エージェントが呼ぶ）
conf() { sed -n "s/^$1=//p" /etc/opt/lb4/lb4config.ini 2>/dev/null | head -n 1; }
ROOT=$(conf LB4RootFolderPath); LIB=$(conf LibFolderPath); LIB=${LIB:-${ROOT:-/opt/lb4}/lib}
exec java -jar "$LIB/lb4processcaller.jar" "$@"
