# Runs a command with the stand-in for the app's backend (which can't be had) up: bash stubs/with-backend.sh <command...>
# Makes target/stubs/{backend.pem,backend.key,truststore.jks} once, starts stubs/backend.py (fresh state from
# stubs/seed.json, written to target/stubs/state.json), runs the command from the repo root, stops the server.
cd "$(dirname "$0")/.." || exit 1
out=target/stubs
mkdir -p $out
# every https host name the app uses (all but www.google.es)
san=$(grep -v '^#' stubs/hosts | awk '$2 != "localhost" && $2 != "www.google.es" {printf "%sDNS:%s", s, $2; s=","}')
if [ ! -f $out/backend.pem ] || [ ! -f $out/truststore.jks ] || [ "$(cat $out/san 2>/dev/null)" != "$san" ]; then
  rm -f $out/truststore.jks
  echo "$san" > $out/san
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=www.backend.example -addext subjectAltName=$san \
    -keyout $out/backend.key -out $out/backend.pem 2>/dev/null &&
  keytool -importcert -noprompt -alias backend -file $out/backend.pem -keystore $out/truststore.jks \
    -storetype JKS -storepass changeit >/dev/null 2>&1 || exit 1
fi
cp stubs/hosts $out/hosts  # the test JVM's hosts file; a test edits it to take the stand-in off the network
python3 stubs/backend.py $out/state.json >$out/backend.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for i in $(seq 50); do
  kill -0 $pid 2>/dev/null || { cat $out/backend.log; exit 1; }
  (exec 3<>/dev/tcp/127.0.0.1/80 && exec 4<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  sleep 0.2
done
"$@"
