#!/usr/bin/env bash
# Prepares the app module: the sources to compile (src/main/java less build/excluded.txt), R classes and the
# resource package linked by aapt2 against Debian's framework-res.apk, and Robolectric's test_config.properties.
set -euo pipefail
T=$1; LIBS=$2; FRAMEWORK=$3
ROOT=$(cd "$(dirname "$0")/.." && pwd); SRC=$ROOT/src/main
command -v aapt2 >/dev/null && [ -f "$FRAMEWORK" ] || { echo "aapt2 and $FRAMEWORK are needed: bash build/setup.sh" >&2; exit 1; }

rm -rf "$T/main-java"; mkdir -p "$T/main-java"
(cd "$SRC/java" && find . -type f | sed 's|^\./||' | grep -vxF -f <(grep -v '^#' "$ROOT/build/excluded.txt" | sed '/^$/d') \
  | tar -cf - -T - ) | tar -xf - -C "$T/main-java"

A2=$T/aapt2; rm -rf "$A2" "$T/generated-sources/r"; mkdir -p "$A2" "$T/generated-sources/r"
aapt2 compile --dir "$SRC/res" -o "$A2/app.zip"
OWN="pl.norririo.framework.dormeren_framework:pl.norririo.framework.core_dormeren_framework:library.amistad.pl.recorder"
OWN="$OWN:pl.dormeren.amistad.pttszlakidolnegoslaska:pl.dormeren.amistad.pttk.userrepository"
EXTRA=$(grep -v '^META-INF$' "$LIBS/aapt2/packages.txt" | sort -u | paste -sd: -)
LIBZIPS=(); for z in "$LIBS"/aapt2/*.zip; do LIBZIPS+=(-R "$z"); done
aapt2 link -o "$T/app.ap_" -I "$FRAMEWORK" --manifest "$SRC/AndroidManifest.xml" --java "$T/generated-sources/r" \
  --auto-add-overlay --extra-packages "$OWN:$EXTRA" "${LIBZIPS[@]}" -R "$A2/app.zip" 2>&1 | grep -v "Unknown chunk type" || true
[ -f "$T/app.ap_" ] || { echo "aapt2 link failed" >&2; exit 1; }

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$SRC/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=pl.dormeren.amistad.pttk
EOT
