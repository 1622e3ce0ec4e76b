#!/usr/bin/env bash
# Unpacks the AARs of android-libs: classes to target/classes, resources compiled by aapt2 for the app's link.
set -euo pipefail
step=$1; T=$2
case $step in
unpack)
  rm -rf "$T/aar" "$T/jars" "$T/jetify-in"; mkdir -p "$T/aar" "$T/jars" "$T/jetify-in" "$T/aapt2"
  : > "$T/aapt2/packages.txt"
  for dir in aars jetify-aars; do
    for f in "$T/$dir"/*.aar; do
      n=$(basename "$f" .aar); d="$T/aar/$n"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
      dest="$T/jars"; [ "$dir" = jetify-aars ] && dest="$T/jetify-in"
      [ -f "$d/classes.jar" ] && cp "$d/classes.jar" "$dest/$n.jar"
      for l in "$d"/libs/*.jar; do [ -f "$l" ] && cp "$l" "$dest/$n-$(basename "$l")"; done
      # Support-library views named in the layouts of jetified AARs get their AndroidX names too.
      if [ "$dir" = jetify-aars ] && [ -d "$d/res" ]; then
        grep -rl 'android\.support\.v7\.widget\.' "$d/res" | xargs -r sed -i \
          -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
          -e 's/android\.support\.v7\.widget\./androidx.appcompat.widget./g' || true
      fi
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        [ -f "$T/aapt2/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$T/aapt2/$n.zip"
      fi
      if [ -s "$d/R.txt" ]; then
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$T/aapt2/packages.txt"
      fi
    done
  done ;;
merge)
  python3 "$(dirname "$0")/jetify-metadata.py" "$T/jars/jetified.jar"
  for j in "$T"/jars/*.jar; do unzip -qo "$j" -d "$T/classes"; done
  rm -rf "$T/classes/META-INF/MANIFEST.MF" "$T/classes/META-INF/versions" "$T/classes/module-info.class"
  rm -f "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA ;;
esac
