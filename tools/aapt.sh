#!/usr/bin/env bash
# Build step of app (run by Maven in generate-sources): Debian's aapt links the app's manifest, res and
# assets with the libraries' res (extracted by tools/AndroidDeps.java) into resources.ap_, writes R.java
# for the app and every library package, and Robolectric's test_config.properties.
# Args: repo root, app build dir.
set -euo pipefail
root=$1 target=$2
# javac runs after Kotlin and Dagger reads Kotlin's classes: forget the state of javac's runs (but R's)
# so they always recompile
find "$target/maven-status/maven-compiler-plugin/compile" -mindepth 1 -maxdepth 1 ! -name r -exec rm -rf {} + 2>/dev/null || true
deps=$root/android-deps/target/android
gen=$target/generated-sources/r ap=$target/resources.ap_
# up to date: nothing newer than resources.ap_
[ -f "$ap" ] && [ -z "$(find "$root/src/main/AndroidManifest.xml" "$root/src/main/res" "$root/src/main/assets" "$deps/done" -newer "$ap" | head -1)" ] && exit 0
rm -rf "$gen" && mkdir -p "$gen" "$target/generated-test-resources/com/android/tools"
args=(-S "$root/src/main/res")
while read -r d; do args+=(-S "$d"); done < "$deps/res-dirs.txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${args[@]}" -A "$root/src/main/assets" -J "$gen" -F "$ap" \
  --extra-packages "$(cat "$deps/packages.txt")" --min-sdk-version 21 --target-sdk-version 35
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$ap
android_custom_package=com.welmetec.zspeed
P
