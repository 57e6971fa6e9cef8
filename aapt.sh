#!/usr/bin/env bash
# Run by Maven before compiling. Unpacks the support library AARs that Maven copied to target/aar,
# puts their classes in target/classes, and runs Debian's aapt over the app's resources and theirs:
# R classes for the app and each library in target/r, and target/resources.ap_ (resources, manifest
# and assets) for Robolectric.
set -euo pipefail
t=target
mkdir -p $t/classes $t/r
res=(-S src/main/res)
packages=()
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
IFS=:
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages[*]}" \
  -m -J $t/r -F $t/resources.ap_
