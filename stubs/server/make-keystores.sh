#!/usr/bin/env bash
# Stand-in server: makes its TLS key store (server.p12, a self-signed certificate with a SAN for
# every *.example host in ./hosts) and the trust store the tests trust it through (truststore.p12).
# Usage: make-keystores.sh OUT_DIR. The build runs it (exec-maven-plugin, generate-test-resources).
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=$1
pass=changeit
keytool=${KEYTOOL:-keytool}
# Made again only when the host list is newer than the stores.
[ "$out/truststore.p12" -nt "$here/hosts" ] && [ "$out/truststore.p12" -nt "$0" ] && exit 0
san=$(awk '!/^#/ { for (i = 2; i <= NF; i++) if ($i ~ /\.example$/) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$here/hosts")
# keytool's output is shown only when it fails.
quiet() { local log; log=$("$@" 2>&1) || { echo "$log" >&2; return 1; }; }
mkdir -p "$out"
rm -f "$out/server.p12" "$out/server.crt" "$out/truststore.p12"
quiet "$keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in.example \
    -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
quiet "$keytool" -exportcert -rfc -alias server -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.crt"
quiet "$keytool" -importcert -noprompt -alias server -file "$out/server.crt" \
    -keystore "$out/truststore.p12" -storetype PKCS12 -storepass "$pass"
