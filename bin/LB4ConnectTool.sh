#!/bin/bash
# LB4ConnectTool.sh: サーバーへの接続テスト
conf() { sed -n "s/^$1=//p" /etc/opt/lb4/lb4config.ini 2>/dev/null | head -n 1; }
ROOT=$(conf LB4RootFolderPath); LIB=$(conf LibFolderPath); LIB=${LIB:-${ROOT:-/opt/lb4}/lib}
exec java -jar "$LIB/lb4connecttool.jar" "$@"
