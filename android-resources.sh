#!/bin/sh
# Build step run by Maven (exec-maven-plugin) after it copies the AARs into target/aar and
# target/test-aar: unpacks each AAR, puts its classes in target/classes (test AARs in
# target/test-classes), then has aapt package the app's manifest, resources and assets with the
# AARs' resources into target/resources.ap_ and write R for the app and each AAR's package.
set -e
cd "$(dirname "$0")"
mkdir -p target/unpacked target/classes target/test-classes target/generated-sources/r
res="" packages=""
for aar in target/aar/*.aar target/test-aar/*.aar; do
    [ -f "$aar" ] || continue
    dir=target/unpacked/$(basename "$aar" .aar)
    classes=target/classes
    case "$aar" in target/test-aar/*) classes=target/test-classes ;; esac
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ "$classes" = target/classes ] && [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "${packages#:}"
