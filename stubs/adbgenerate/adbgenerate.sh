#!/bin/sh
# Stand-in for the ADB generator script that PridatecCompileProject runs (stubs/, see README): it is
# called with a project's .server file and writes beside it what the servlet reads: <file>.lock
# while it runs, <file>.log whose first line ends with the start time, and <project>_service_0.adb.
# It takes a few seconds, so that a second request sees "Process is already running".
server="$1"
adb="${server%.server}_service_0.adb"
echo "Generating ADB for $server, process $$, since $(date)" > "$server.lock"
trap 'echo "Stopped on $(date)" >> "$server.log"; rm -f "$server.lock"; exit 1' TERM INT
echo "Started generating ADB for $server on $(date '+%a %m/%d/%Y_%H:%M:%S.%2N')" > "$server.log"
sleep 5
echo "ADB of $(basename "$server" .server) generated on $(date)" > "$adb"
echo "Finished generating $adb on $(date)" >> "$server.log"
rm -f "$server.lock"
