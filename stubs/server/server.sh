#!/bin/sh
# Starts/stops the StoreServer stand-in (the app's servers, for local runs and tests) as its own JVM process.
# Usage: stubs/server/server.sh start|stop [port]   (run from the project root after the build; default port 18443)
# Env: STORE_DIR (keystore, pid and log; default target/store-server), STORE_CP (extra class path entries).
cd "$(dirname "$0")/../.." || exit 1
PORT=${2:-18443}
DIR=${STORE_DIR:-target/store-server}
mkdir -p "$DIR"
case "$1" in
start)
    : >"$DIR/server.log"   # so that a previous run's "listening" is not read as this one's
    GSON=$(ls "$HOME"/.m2/repository/com/google/code/gson/gson/*/gson-*.jar 2>/dev/null | grep -v sources | tail -1)
    java -Dfile.encoding=UTF-8 -cp "target/classes:$GSON${STORE_CP:+:$STORE_CP}" server.StoreServer "$PORT" "$DIR/store.p12" \
        stubs/server/seed.json >"$DIR/server.log" 2>&1 &
    echo $! >"$DIR/server.pid"
    for i in $(seq 1 50); do
        grep -q listening "$DIR/server.log" && { echo "StoreServer up on $PORT (pid $(cat "$DIR/server.pid"))"; exit 0; }
        kill -0 "$(cat "$DIR/server.pid")" 2>/dev/null || break
        sleep 0.2
    done
    cat "$DIR/server.log"; exit 1 ;;
stop)
    if [ -f "$DIR/server.pid" ]; then
        PID=$(cat "$DIR/server.pid")
        kill "$PID" 2>/dev/null
        for i in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
        rm -f "$DIR/server.pid"
    fi
    echo stopped ;;
*)
    echo "usage: $0 start|stop [port]"; exit 2 ;;
esac
