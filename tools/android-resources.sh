#!/usr/bin/env bash
# Called by pom.xml at generate-sources: unpacks the AAR dependencies that maven-dependency-plugin
# copied (their classes into target/classes, test AARs into target/test-classes), then makes R and
# the resources apk with Debian's aapt, and writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/aar-x" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
packages=()
for scope in main test; do
    dest="$out/classes"
    [ "$scope" = test ] && dest="$out/test-classes"
    for aar in "$out/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aar-x/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
        [ "$scope" = main ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # androidx.cardview's R is src/main/java/androidx/cardview/R.java
        if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
            packages+=("$package")
        fi
    done
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.example.issemym --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$PWD/$out/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.issemym
PROPERTIES
