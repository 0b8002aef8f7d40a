#!/bin/bash
# エージェントサービス (lb4agentd) の start / stop / status。
# /etc/init.d/lb4agentd としてリンクすると `service lb4agentd stop` もこれを呼ぶ。
conf() { sed -n "s/^$1=//p" /etc/opt/lb4/lb4config.ini 2>/dev/null | head -n 1; }
ROOT=$(conf LB4RootFolderPath); LIB=$(conf LibFolderPath); LIB=${LIB:-${ROOT:-/opt/lb4}/lib}
PIDDIR=$(conf PIDFileFolderPath); PIDFILE=${PIDDIR:-/var/run}/lb4agentd.pid

running() { [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; }

case "$1" in
start)
	if running; then echo "lb4agentd is already running (pid $(cat "$PIDFILE"))"; exit 0; fi
	cd "$LIB" || exit 1
	nohup java -jar "$LIB/lb4agent.jar" </dev/null >/dev/null 2>&1 &
	echo "lb4agentd started"
	;;
stop)
	if ! running; then echo "lb4agentd is not running"; exit 0; fi
	PID=$(cat "$PIDFILE")
	kill -TERM "$PID"
	# シャットダウンフックがスレッドを止めて PID ファイルを消すまで待つ
	while kill -0 "$PID" 2>/dev/null; do sleep 1; done
	echo "lb4agentd stopped"
	;;
status)
	if running; then echo "lb4agentd is running (pid $(cat "$PIDFILE"))"; else echo "lb4agentd is stopped"; exit 3; fi
	;;
*)
	echo "Usage: $0 start|stop|status"; exit 2
	;;
esac
