#!/bin/bash
# LB4Shutdown.sh: このマシンを停止する（受け付けた Shutdown 要求の後にエージェントが呼ぶ）
exec /sbin/shutdown -h now
