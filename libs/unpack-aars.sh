#!/bin/bash
# Unzips each AAR copied to <target>/aar: its classes (classes.jar and libs/*.jar) into
# <target>/classes, so that this module's jar carries them; the rest (res/, AndroidManifest.xml,
# jni/) stays in <target>/aar-unpacked/<name> for the app's aapt run and native loading.
set -e
target="$1"
rm -rf "$target/aar-unpacked"
mkdir -p "$target/aar-unpacked" "$target/classes"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -le 11 ]; fi
    done
done
