#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the classes.jar of each AAR that Maven copied
# to OUT/aar onto the class path, compiles the app's resources with the support libraries' own
# through Debian's aapt into R.java and a resource apk, and tells Robolectric where they are.
# Usage: tools/android-res.sh OUT   (run from the project's root)
set -euo pipefail
out=$(realpath -m "$1")
classes=target/classes
test_classes=target/test-classes
mkdir -p "$out/gen" "$out/x" "$classes" "$test_classes/com/android/tools"

res_args=()
packages=()
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/x/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Robolectric's androidx.test AARs are needed by the tests only.
    target=$classes
    [[ $name == androidx.test.* ]] && target=$test_classes
    [[ -f $dir/classes.jar ]] && unzip -q -o "$dir/classes.jar" -d "$target"
    if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/gen" -F "$out/res.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$test_classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/res.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.bramerix.mobile
PROPS
