#!/usr/bin/env bash
# Stand-in for the web server's stop script: ends the listener that start.sh began.
dir=$(cd "$(dirname "$0")" && pwd)
[ -f "$dir/web.pid" ] && kill "$(cat "$dir/web.pid")" 2>/dev/null; rm -f "$dir/web.pid"
