#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs' classes onto the class path,
# makes R with aapt from src/main/res and the AARs' resources, packs the resources and assets
# into target/resources.ap_ for Robolectric, and builds the native stand-in libraries of stubs/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/exploded $T/generated-sources/r $T/native

unpack() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/exploded/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
    done
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

RES_ARGS=(); PKGS=()
for dir in $T/exploded/*; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  case "$(basename "$dir")" in com.android.support.*) ;; *) continue ;; esac
  RES_ARGS+=(-S "$dir/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I $FRAMEWORK --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_

for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -o "$T/native/lib$(basename "$c" .c).so" "$c"
done
