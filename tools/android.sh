#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven lists, their classes into
# target/classes (test-only AARs into target/test-classes), then runs aapt once over the app's and the
# runtime AARs' resources, writing the R classes and the resource apk that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
runtime=$(tr ':' '\n' < "$target/aars-runtime.txt")
res=() packages=()
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in $(tr ':' '\n' < "$target/aars-test.txt"); do
  dir=$target/aars/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  out=$target/classes
  grep -qxF "$aar" <<< "$runtime" || out=$target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ "$out" = "$target/classes" ] || continue
  if [ -d "$dir/res" ]; then
    # aapt 1 reads no <id name=".."/>
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/hairstylesstepbystep.apk"
