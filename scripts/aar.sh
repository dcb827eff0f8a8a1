#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aar) onto the class path and runs Debian's aapt to make
# R.java and the resource table (target/resources.ap_) from the app's and the AARs' resources.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
out=target/aar-x
mkdir -p "$out" target/classes target/generated-sources/r
res_args=() pkgs=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d target/classes
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
# test-only AARs (Robolectric's androidx.test): classes only, onto the test class path
for aar in target/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  mkdir -p target/test-classes
  unzip -qo "$aar" classes.jar -d "$out/test-$(basename "$aar" .aar)"
  unzip -qo "$out/test-$(basename "$aar" .aar)/classes.jar" -x 'META-INF/*' -d target/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
extra="${extra:+$extra:}com.ixnetro.base:com.ixnetro.match:com.example.chatinput:com.othershe.nicedialog"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" --extra-packages "$extra" -I "$framework" \
  -J target/generated-sources/r -F target/resources.ap_
