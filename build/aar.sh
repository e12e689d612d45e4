#!/usr/bin/env bash
# Build step run by Maven (generate-sources): takes each AAR dependency apart, puts its classes on
# the class path (target/classes) and its res/ beside the app's, then lets aapt make the R classes
# and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
assets=()
pkgs=(com.pelnenix.sdk)
for aar in $t/aar-deps/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/classes -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then assets+=("$dir/assets"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# AARs only the tests use (Robolectric's androidx.test) go on the test class path alone.
for aar in $t/test-aar-deps/*.aar; do
  [ -e "$t/aar-deps/$(basename "$aar")" ] && continue
  dir=$t/test-aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/test-classes -x 'META-INF/*'
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
# the AARs' assets (e.g. the date picker's font) merged with the app's, the app's own winning
rm -rf $t/assets && mkdir -p $t/assets
for a in "${assets[@]}" src/main/assets; do cp -r "$a/." $t/assets/; done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/tutors.ap_ --extra-packages "$extra"
# the manifest declares the C2D_MESSAGE permission, so aapt writes a Manifest class; the app's own
# com.pelnenix.tutors.Manifest is in the sources already
rm -f $t/generated-sources/r/com/pelnenix/tutors/Manifest.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(realpath $t)/tutors.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$(realpath $t)/assets
android_custom_package=com.pelnenix.tutors
PROPS
