#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to target/aars
# (their classes into target/classes), then links their resources with the app's through Debian's aapt:
# R for the app and each AAR package into target/generated-sources/r, and target/app.apk for Robolectric.
set -e
t=target
rm -rf $t/aar; mkdir -p $t/aar $t/classes $t/generated-sources/r
res=""; pkgs=""
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $t/classes -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 10 takes no <id> tag in values files
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "${pkgs#:}" -F $t/app.apk
