#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks each AAR that copy-dependencies left in
# target/aar/<scope>, puts its classes where javac and the tests find them, and runs Debian's aapt
# over the app's and the libraries' resources to make the R classes and target/res.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
res=()
packages=()
for aar in target/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    out=target/classes
    [ "$scope" = test ] && out=target/test-classes
    mkdir -p "$out"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    if [ "$scope" != test ] && [ -n "$(find "$dir/res" -type f 2>/dev/null | head -n 1)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/res.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
