#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, generate-sources):
# unzips the AARs Maven copied to target/aar/{main,test}, puts their classes into target/classes or
# target/test-classes, runs Debian's aapt once over the app's and the AARs' res (R classes for the app's
# packages and each library with resources, target/android/resources.ap_), and writes Robolectric's config.
set -euo pipefail
BASEDIR=$1; TARGET=$2; FRAMEWORK_RES=$3; OWN_EXTRA=$4
# classes used, resources not compiled: the old support library clashes with androidx.core
CLASSES_ONLY=com.android.support.*
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES (apt-get install android-framework-res)" >&2; exit 1; }

EXPLODED=$TARGET/aar/exploded
mkdir -p "$EXPLODED" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/android"

explode() { # $1 = aar file, $2 = classes destination
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar); dir=$EXPLODED/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -qq -o "$dir/classes.jar" -d "$dest"; fi
  if [ -d "$dir/libs" ]; then for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$dest"; done; fi
  return 0
}

RES_ARGS=(-S "$BASEDIR/src/main/res")
EXTRA=$OWN_EXTRA
for aar in "$TARGET"/aar/main/*.aar; do
  explode "$aar" "$TARGET/classes"
  dir=$EXPLODED/$(basename "$aar" .aar)
  # shellcheck disable=SC2053
  [[ $(basename "$aar") == $CLASSES_ONLY ]] && continue
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    EXTRA="$EXTRA:$pkg"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 does not know <id name="x"/> in values files
    { grep -rlZ --include='*.xml' '<id ' "$dir/res" || true; } | xargs -0 -r sed -i -E 's#<id ([^>]*)/>#<item type="id" \1/>#g; s#<id ([^>]*)>[[:space:]]*</id>#<item type="id" \1/>#g'
    RES_ARGS+=(-S "$dir/res")
  fi
done
for aar in "$TARGET"/aar/test/*.aar; do [ -f "$aar" ] && explode "$aar" "$TARGET/test-classes"; done

GEN=$TARGET/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN"
APK=$TARGET/android/resources.ap_
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" \
  -J "$GEN" --extra-packages "${EXTRA#:}" -F "$APK" \
  --output-text-symbols "$TARGET/android"

# drop R.java's large javadoc tables: they slow kotlinc and javac
find "$GEN" -name R.java -exec sed -i -e '/^ *\/\*.*\*\/ *$/d' -e '/^ *\/\*\*/,/\*\/ *$/d' {} +

# Robolectric 4.18.1 reads these three keys
CFG=$TARGET/generated-test-resources/android/com/android/tools
mkdir -p "$CFG"
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
