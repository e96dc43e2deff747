#!/usr/bin/env bash
# Unpacks the AARs (Maven puts none on a class path): their classes go to target/classes, where both
# compilers and the tests find them, and their res/ to aapt. Then runs Debian's aapt over src/main/res and
# the AARs' res/: R.java for the app's package, for every other package the sources take an R from, and
# for each AAR's own package; and the resource APK with the config file through which Robolectric finds it.
set -eu
cd "$(dirname "$(dirname "$0")")"  # the project root, also where tools/ is a link
mkdir -p target/aars target/classes
for f in target/aar-files/*.aar; do
  d=target/aars/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qqo "$j" -d target/classes -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]  # 11: no META-INF to leave out
  done
done
out=target/generated-sources/r
rm -rf "$out" && mkdir -p "$out" target/test-classes/com/android/tools

# Packages whose R the sources name: imported ones, and the own package of a file that uses R unimported.
pkgs=$(grep -rhoE '^import [A-Za-z0-9_.]+\.R;?[[:space:]]*$' src/main/java stubs 2>/dev/null \
  | sed -E 's/^import (.*)\.R;?[[:space:]]*$/\1/' || true)
pkgs="$pkgs $(grep -rlE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.' src/main/java stubs 2>/dev/null \
  | xargs -r grep -LE '^import [A-Za-z0-9_.]+\.R;?[[:space:]]*$' \
  | xargs -r grep -hoE '^package [A-Za-z0-9_.]+' | sed 's/^package //' || true)"

res_args=(-S src/main/res)
for f in target/aar-files/*.aar; do
  aar=target/aars/$(basename "$f" .aar)/
  pkg=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -s "$aar/R.txt" ] && pkgs="$pkgs $pkg"
  # The support library's resources stand again, the same, in its androidx twin: aapt takes one copy
  # (two clash), and makes both packages' R from it.
  case "$pkg" in android.support.*) ;; *) [ -d "$aar/res" ] && res_args+=(-S "$aar/res") ;; esac
done
extra=$(echo $pkgs | tr ' ' '\n' | grep -vx 'com.sohu.qianfan' | sort -u | paste -sd: -)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" --extra-packages "$extra" -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.sohu.qianfan
PROPS
