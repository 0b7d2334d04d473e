#!/usr/bin/env bash
# Compiles src/main/res with the res/ of every unpacked AAR: R for the app and each library
# package, and the resource package with the tests' config that Robolectric loads.
set -euo pipefail
base=$1 target=$2
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/robolectric/com/android/tools"
args=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    [ -f "$dir/AndroidManifest.xml" ] || { mkdir -p "$dir"; (cd "$dir" && jar xf "$aar"); }
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
    --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/robolectric/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norneren.zmusicplayer
CONFIG
