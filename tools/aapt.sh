#!/usr/bin/env bash
# aapt.sh <project dir> <unpacked AARs dir> <target dir>
# Makes R.java for the app package and, through --extra-packages, the same R in the other packages the code
# imports and in each AAR package that has resources; writes the resource package Robolectric loads.
set -euo pipefail
base=$1 aars=$2 target=$3
res=(-S "$base/src/main/res")
pkgs=(com.braratro.housekeeper com.braratro.framework)
for d in "$aars"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
