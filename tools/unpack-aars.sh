#!/usr/bin/env bash
# unpack-aars.sh <folder of .aar files> <folder for each unpacked AAR> <folder for all their classes>
set -euo pipefail
src=$1 aars=$2 classes=$3
rm -rf "$aars"; mkdir -p "$aars" "$classes"
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
for f in "$src"/*.aar; do
  [ -e "$f" ] || continue
  d="$aars/$(basename "$f" .aar)"; mkdir -p "$d"
  x "$(readlink -f "$f")" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$j" ] && x "$(readlink -f "$j")" "$classes"
  done
done
rm -f "$classes/META-INF/MANIFEST.MF"
