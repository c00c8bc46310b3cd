#!/usr/bin/env bash
# Android steps that Maven has no plugin for here. "main": unpack each AAR, put its classes on the class path and let
# Debian's aapt make R (for the app, the library and every AAR package) and the resource apk. "test": the same for
# the test AARs, plus the file through which Robolectric finds the manifest and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
if [ "$1" = main ]; then
  mkdir -p $T/classes $T/generated-sources/r
  res=() pkgs=()
  for a in $T/aars/main/*.aar; do
    d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes; done
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res") &&
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
  rm -rf $T/classes/META-INF
  extra=com.dradario.lib; for p in "${pkgs[@]}"; do extra="$extra:$p"; done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.apk
else
  mkdir -p $T/test-classes/com/android/tools
  for a in $T/aars/test/*.aar; do
    d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
    unzip -qo "$d/classes.jar" -d $T/test-classes
  done
  rm -rf $T/test-classes/META-INF
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.apk" com.dradario.heyisheng_android.doctor \
    > $T/test-classes/com/android/tools/test_config.properties
fi
