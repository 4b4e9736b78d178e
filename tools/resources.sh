#!/usr/bin/env bash
# Usage: resources.sh [build folder, default target]
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes), builds the
# database asset from its SQL, and links the app's and the libraries' resources with aapt: R.java
# into target/generated-sources/r, the resource package into target/resources.ap_, and the file
# that tells Robolectric where both are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar-res $T/generated-sources/r $T/assets
mkdir -p $T/aar-res $T/classes $T/generated-sources/r $T/assets $T/classes/com/android/tools
res_args=() packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  mkdir -p "$dir"
  unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Forms of aapt2 that Debian's aapt (version 1) does not read.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"/>#<attr name="\1"/>#g' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
python3 - "$T" <<'PY'
import sqlite3
import sys
db = sqlite3.connect(sys.argv[1] + "/assets/zentero.sqlite")
db.executescript(open("src/main/db/zentero.sql", encoding="utf-8").read())
db.commit()
PY
# Debian's framework-res.apk (API 29) lacks android:lStar, which androidx.core declares; aapt cannot
# read android-all 15's resources.arsc, so it links against android-all 12.1's (API 32), stored.
FRAMEWORK=$T/framework/framework-res.apk
if [ ! -f $FRAMEWORK ]; then
  rm -rf $T/framework/x && mkdir -p $T/framework/x
  unzip -qo $T/framework/android-all-*.jar AndroidManifest.xml resources.arsc 'res/*' -d $T/framework/x
  (cd $T/framework/x && zip -qr0 ../framework-res.apk .)
fi
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I $FRAMEWORK -A $T/assets -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(realpath $T/resources.ap_)
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
