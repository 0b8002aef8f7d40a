#!/bin/bash
# LB4Restart.sh: このマシンを再起動する（受け付けた Restart 要求の後にエージェントが呼ぶ）
exec /sbin/shutdown -r now
