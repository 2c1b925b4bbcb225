#!/usr/bin/env bash
# usage: aapt.sh MANIFEST APP_RES AAR_EXPLODED_DIR FRAMEWORK_RES_APK GEN_DIR OUT_APK WORK_DIR
# Runs Debian's aapt (v1) over the app res + every AAR's res (overlay), generating R.java for the app
# and for every library package (--extra-packages), plus the binary resource apk for Robolectric.
set -euo pipefail
manifest=$1; appres=$2; aars=$3; fw=$4; gen=$5; apk=$6; work=$7
rm -rf "$work" "$gen"; mkdir -p "$work" "$gen"
args=(); pkgs=(com.torsavio.module.basecommon com.torsavio.module.login)
shopt -s nullglob
for d in "$aars"/*/; do
  name=$(basename "$d")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/res" ]; then
    mkdir -p "$work/$name"; cp -r "$d/res" "$work/$name/"
    args+=(-S "$work/$name/res")
  fi
done
# aapt v1 (Android 10) cannot parse <id name="x"/> (newer AAPT2 short form) and has no android:lStar (API 31)
find "$work" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; /android:lStar/d' {} +
extra=$(IFS=:; echo "${pkgs[*]}")
exec aapt package -f -m --auto-add-overlay \
  ${extra:+--extra-packages "$extra"} \
  -M "$manifest" -S "$appres" "${args[@]}" -I "$fw" -J "$gen" -F "$apk"
