#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt) and compiles the app's resources with
# Debian's aapt into R classes and target/resources.ap_, then points Robolectric at them.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    if [ -f "$t/aar/main/$name.aar" ]; then
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes -x 'META-INF/*'
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    else
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/test-classes -x 'META-INF/*'
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=cn.com.ralvonix.home
PROPS
