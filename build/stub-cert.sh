#!/bin/sh
# Makes the stub server's self-signed certificate for the app's .example hosts (stubs/server):
#   <out>/stub-keystore.p12    the server's key and certificate (read by StubServer; -Dstub.keystore)
#   <out>/stub-truststore.p12  the JDK's CA certificates plus that certificate, for the client JVM:
#     -Djavax.net.ssl.trustStore=<out>/stub-truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
# Usage: build/stub-cert.sh [out dir, default stubs/server/target]. Both stores use the password "changeit".
# Does nothing when both stores exist.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/stubs/server/target}
keys=$out/stub-keystore.p12
trust=$out/stub-truststore.p12
[ -f "$keys" ] && [ -f "$trust" ] && exit 0
mkdir -p "$out"
rm -f "$keys" "$trust" "$out/stub.crt"
keytool=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
"$keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$keys" -storepass changeit -keypass changeit -dname "CN=trails.example" \
  -ext "SAN=dns:trails.example,dns:tiles.example,dns:tile.maptiles.example,dns:review-server.example,dns:*.example,dns:mapy.geoportal.gov.pl,dns:zbgisws.skgeodesy.sk,dns:localhost,ip:127.0.0.1" >/dev/null
"$keytool" -exportcert -rfc -alias stub -keystore "$keys" -storepass changeit -file "$out/stub.crt" >/dev/null
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v "$keytool")")")")
"$keytool" -importkeystore -srckeystore "$java_home/lib/security/cacerts" -srcstorepass changeit \
  -destkeystore "$trust" -deststoretype PKCS12 -deststorepass changeit -noprompt >/dev/null 2>&1
"$keytool" -importcert -alias stub-server -file "$out/stub.crt" -keystore "$trust" -storepass changeit -noprompt >/dev/null
