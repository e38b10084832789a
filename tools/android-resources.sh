#!/usr/bin/env bash
# The Android part of the build, run by Maven before compiling: Debian's aapt compiles the app's resources
# with the Android libraries' ones into R classes and the resource APK that Robolectric reads; the
# libraries' classes are put where the compilers and the tests find them.
# Usage: tools/android-resources.sh <build directory>
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$out/aar/x
rm -rf "$work" "$out/generated-sources/r"
mkdir -p "$work" "$out/classes" "$out/aar/test-classes" "$out/generated-sources/r"

# each AAR's classes.jar and libs/*.jar: the app's into the classes folder, the tests' into their own
unpack() { # <aar> <classes folder>
  local dir=$work/$(basename "$1" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$1")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
  done
  rm -rf "$2/META-INF"
}
for aar in "$out"/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$out/aar/test-classes"; done

sources=(-S "$root/src/main/res")
packages=()
for aar in "$out"/aar/main/*.aar; do
  unpack "$aar" "$out/classes"
  dir=$work/$(basename "$aar" .aar)
  [ -d "$dir/res" ] || continue
  # aapt v1 refuses three forms that newer tools write: mend them in the libraries' copies only
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  sources+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${sources[@]}" "${assets[@]}" \
  -I "$framework" -J "$out/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" -F "$out/resources.ap_"

# how Robolectric finds the app's manifest and resources
mkdir -p "$out/aar/test-classes/com/android/tools"
cat > "$out/aar/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.norlafen.charger.removal.alarm
EOF
