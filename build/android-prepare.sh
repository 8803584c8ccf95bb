#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR
# that copy-dependencies left in target/aar (test ones in target/aar-test), puts its classes.jar
# and libs/*.jar into target/classes (target/test-classes), and runs aapt once to make R for the
# app and every library package, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD/target
rm -rf "$top/aar-unpacked" "$top/generated-sources/r"
mkdir -p "$top/aar-unpacked" "$top/classes" "$top/test-classes" "$top/generated-sources/r"

unpack() { # $1: the .aar, $2: where its classes go
    local dir="$top/aar-unpacked/$(basename "$1" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$1")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
    done
}

res=() packages=()
for aar in "$top"/aar/*.aar; do
    unpack "$aar" "$top/classes"
    dir="$top/aar-unpacked/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$top"/aar-test/*.aar; do
    [ -f "$top/aar/$(basename "$aar")" ] || unpack "$aar" "$top/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    -J "$top/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$top/resources.ap_"
