#!/bin/sh
# Puts the AARs' classes on the classpath and links all resources with aapt2 (see README).
set -e
T=target
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/generated-sources/r $T/classes
PKGS=""
RES=""
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p $T/aar/$n
  unzip -q -o "$f" -d $T/aar/$n
  if [ -f $T/aar/$n/classes.jar ]; then unzip -q -o $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/*'; fi
  if [ -d $T/aar/$n/res ] && [ -n "$(ls $T/aar/$n/res)" ]; then
    aapt2 compile --dir $T/aar/$n/res -o $T/flat/$n.zip
    RES="$RES -R $T/flat/$n.zip"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)
    PKGS="$PKGS:$p"
  fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay $RES -R $T/flat/app.zip --extra-packages "${PKGS#:}" \
  --stable-ids build/stable-ids.txt --java $T/generated-sources/r -A src/main/assets -o $T/res.apk
