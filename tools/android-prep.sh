#!/usr/bin/env bash
# Android build steps Maven cannot do itself (run by maven-antrun-plugin in generate-sources):
#  1. unzip every AAR copied by maven-dependency-plugin to target/aar/{main,test}/*.aar
#  2. put each AAR's classes.jar (and libs/*.jar) into target/classes or target/test-classes
#  3. Debian aapt (v1): R.java for the app and every AAR package (same ids), plus target/resources.ap_
# usage: android-prep.sh <basedir> <targetdir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; fw=$3
command -v unzip >/dev/null || { echo "android-prep: needs unzip (apt-get install unzip)"; exit 1; }
command -v aapt >/dev/null || { echo "android-prep: needs aapt (apt-get install aapt android-framework-res)"; exit 1; }
stamp=$target/aar/.prep-stamp
for scope in main test; do
  [ -d "$target/aar/$scope" ] || continue
  classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
      for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$classes"; done
      touch "$dir"
    fi
  done
done

out=$target/generated-sources/r
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base"/src/*/AndroidManifest.xml "$target/aar" -newer "$stamp" -print -quit)" ]; then
  echo "android-prep: R.java and resources.ap_ up to date"; exit 0
fi
rm -rf "$out"; mkdir -p "$out"
# aapt v1 compatibility fix-ups on the unpacked (throwaway) AAR resources
for f in "$target"/aar/main/*/res/values*/*.xml; do
  [ -e "$f" ] || continue
  # aapt2 shorthand <id name=".."/> is unknown to aapt v1
  sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$f"
  # android:lStar is API 31, the Debian framework-res.apk is API 29 (R field is re-added below from R.txt)
  sed -i -E '/<attr name="android:lStar"\s*\/>/d' "$f"
done
manifest=$base/src/main/AndroidManifest.xml
args=()
for d in "$target"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
done
# one merged resource table (app first = highest priority, then every AAR's res) -> the app's R + resources.ap_
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -S "$base/src/main/res" "${args[@]}" \
  -I "$fw" \
  -J "$out" \
  -F "$target/resources.ap_"
# small per-library R classes (androidx.core.R, androidx.compose.ui.R, ...) from each AAR's R.txt
java "$base/tools/LibR.java" "$out/dortalia/apps/dogeminer/R.java" "$target/aar/main" "$out"
touch "$stamp"
echo "android-prep: R.java + resources.ap_ written"
