#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies put the AARs
# in target/aar (main) and target/aar-test (test-only). It
#  1. unpacks each AAR and its classes.jar (+ libs/*.jar) into target/classes (test: target/test-classes),
#  2. runs aapt (v1) over src/main/res + every AAR's res/ -> R.java for the app package and for
#     every AAR package that has a non-empty R.txt and for the project's other R packages
#     (OWN_PKGS), plus the binary resource apk,
#  3. writes Robolectric's com/android/tools/test_config.properties (binary resources mode).
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
B=$PWD T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of src/main/AndroidManifest.xml)
RES=(-S src/main/res) PKGS=(com.adyen.checkout.cashapppay com.norsator)  # OWN_PKGS

unpack() {  # $1: dir of *.aar   $2: where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$2"; done
    if [ -d "$d/res" ]; then
      # aapt v1 rejects <id name=".."/> (lifecycle, savedstate) and format=".." on android: attrs
      # inside declare-styleable (constraintlayout 2.x): rewrite both to forms aapt v1 accepts
      for x in "$d"/res/values*/*.xml; do
        sed -i -E -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
                  -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' "$x"
      done
      # aapt v1 cannot resolve forward @id/ references (material layouts): make them @+id/
      for x in "$d"/res/[!rv]*/*.xml; do sed -i 's#="@id/#="@+id/#g' "$x"; done
      RES+=(-S "$d/res")
    fi
    # the AAR's code reads its own <package>.R iff its R.txt lists symbols
    if [ -s "$d/R.txt" ]; then PKGS+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vxF -e "$APP_PKG" -e '' | paste -sd: - || true)
X=(); [ -n "$EXTRA" ] && X=(--extra-packages "$EXTRA")
[ -d src/main/assets ] && X+=(-A src/main/assets)
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
# first -S wins: app res, then AAR res (alphabetical; the probe's AARs have no conflicting duplicates)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${X[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
