#!/usr/bin/env bash
# Stand-in for the web server (Tomcat with the ViewPower web front end), which is a host program not part of this code.
# The monitor runs <home>/tomcat/bin/start.sh and then asks, as the tray does, UDP 127.0.0.1:41223 "VP_LINK";
# this stand-in answers "tomcatOK" there until stop.sh is run. It serves no pages.
dir=$(cd "$(dirname "$0")" && pwd)
[ -f "$dir/web.pid" ] && kill -0 "$(cat "$dir/web.pid")" 2>/dev/null && exit 0
nohup python3 -c '
import socket
s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
s.bind(("127.0.0.1", 41223))
while True:
    data, peer = s.recvfrom(1024)
    if data.strip() == b"VP_LINK":
        s.sendto(b"tomcatOK", peer)
' > /dev/null 2>&1 &
echo $! > "$dir/web.pid"
