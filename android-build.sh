#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (their classes go into
# target/classes, the test-only ones in target/aar-test into target/aar-test-classes), makes R with Debian's aapt
# from src/main/res and the libraries' res folders, and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/exploded $t/classes $t/aar-test-classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for kind in aar aar-test; do
  dest=$t/classes; [ $kind = aar-test ] && dest=$t/aar-test-classes
  for a in $t/$kind/*.aar; do
    [ -e "$a" ] && ! { [ $kind = aar-test ] && [ -e $t/aar/$(basename "$a") ]; } || continue
    d=$t/exploded/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $dest
    if [ $kind = aar ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $t/test-classes/com/android/tools/test_config.properties
