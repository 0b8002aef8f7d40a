#!/bin/bash
# LB4TaskKill.sh <PID> <time>: プロセスとその子孫をすべて終了する（キャンセル時にエージェントが呼ぶ）。
# <time> はエージェントが最後にプロセスを確認した時刻 (ms)。
# 終了コード: 0 終了した / 4 プロセスがもうない / 8 終了できなかった
PID=$1
# 終了してまだ回収されていないプロセス（ゾンビ）は終わったものとする
alive() { ps -o stat= -p "$*" 2>/dev/null | grep -qv '^Z'; }
alive "$PID" || exit 4
tree() { echo "$1"; for child in $(pgrep -P "$1"); do tree "$child"; done; }
PIDS=$(tree "$PID")
kill -TERM $PIDS 2>/dev/null
for i in $(seq 1 10); do
	alive $PIDS || exit 0
	sleep 1
done
kill -KILL $PIDS 2>/dev/null
sleep 1
alive $PIDS && exit 8
exit 0
