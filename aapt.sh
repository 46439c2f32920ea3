#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes join target/classes, its res/ goes
# to aapt, which writes R for the app and for each AAR's package, and the resource apk.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/r
S=() P=
for a in target/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${P#:}" -J target/r -F target/app.ap_
