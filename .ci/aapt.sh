#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): unpacks the AAR dependencies onto the
# class path and runs Debian's aapt to make R (app and library packages) and the resource apk
# that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
base=$1; target=$2; framework=$3
res_dirs=(); packages=()
unpack() { # scope, classes dir
  local scope=$1 out=$2
  mkdir -p "$out"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$target/aar/main/$(basename "$aar")" ] && continue
    local name; name=$(basename "$aar" .aar)
    local dir="$target/aar-x/$name"
    if [ ! -e "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      # aapt v1 is stricter than the AAR's own build tools: a format given again for an
      # android: attribute, and @id/ references to ids declared further down a layout.
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
      fi
      touch "$dir/.done"
    fi
    if [ ! -e "$out/.aar-$name" ]; then
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
      for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'; done
      touch "$out/.aar-$name"
    fi
    if [ "$scope" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
      local pkg; pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"
# The chat (gpt.edu.izdax.cn, gpt.edu.vellavio.cn) and film ranking (cn.vellavio.film.app) modules keep their own R.
packages+=(gpt.edu.izdax.cn gpt.edu.vellavio.cn cn.vellavio.film.app)
mkdir -p "$target/generated-sources/r" "$base/src/main/assets"
extra=$(IFS=:; echo "${packages[*]}")
# aapt v1 knows the attributes of API 29: it gets copies without the newer ones the app declares
# (the foreground service type specialUse, API 34; canTakeScreenshot, API 30). The copy of the
# xml comes first among the resource folders, so it stands for the original. Robolectric reads
# the package's services from the apk, so under the tests they lack these two.
api29="$target/aapt-api29"
mkdir -p "$api29/res/xml"
sed 's/|specialUse//' "$base/src/main/AndroidManifest.xml" > "$api29/AndroidManifest.xml"
sed '/android:canTakeScreenshot=/d' "$base/src/main/res/xml/accessibility_service_config.xml" > "$api29/res/xml/accessibility_service_config.xml"
aapt package -f -m --auto-add-overlay \
  -M "$api29/AndroidManifest.xml" -I "$framework" \
  -A "$base/src/main/assets" -S "$api29/res" -S "$base/src/main/res" "${res_dirs[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/app-res.apk"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app-res.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.cyredor.vellavio
PROPS
