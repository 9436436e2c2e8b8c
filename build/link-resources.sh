#!/bin/bash
# generate-sources step: unpacks the AARs that Maven copied to target/aars (their classes and libs into
# target/classes), links their resources with the app's by Debian's aapt into target/resources.ap_, compiles
# the R classes and writes Robolectric's test_config.properties. Skipped while its inputs are unchanged.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
APP=com.landetia.freestufftimes
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP
PROPS
if [ -f "$T/resources.ap_" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml build -newer "$T/resources.ap_" | head -1)" ]; then
  exit 0
fi
rm -rf "$T/aar" "$T/res-merged" "$T/gen"
mkdir -p "$T/aar"
support=() others=() packages=()
for aar in "$T"/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$dir/res" ]; then
    case $(basename "$aar") in
      com.android.support.*|android.arch.*) support+=("$dir/res") ;;
      *) others+=("$dir/res") ;;
    esac
  fi
done
[ -f "$T/framework-attrs.txt" ] ||
  aapt dump resources "$FW" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$T/framework-attrs.txt"
python3 build/merge-res.py "$T/res-merged" "$T/framework-attrs.txt" src/main/res "${support[@]}" "${others[@]}"
mkdir -p "$T/gen"
extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$APP\$" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S "$T/res-merged" -A src/main/assets \
  -I "$FW" -J "$T/gen" -F "$T/resources.ap_" --custom-package "$APP" --extra-packages "$extra"
find "$T/gen" -name R.java > "$T/gen/sources.txt"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/gen/sources.txt"
