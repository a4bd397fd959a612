#!/bin/sh
# Unpacks the AARs that Maven copied into target/dependency: classes into target/classes, resources beside them; then aapt.
set -e
cd target
mkdir -p classes aar generated-sources/r
S="" P=""
for a in dependency/*.aar; do
  n=$(basename "$a" .aar); d=aar/$n
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../../$a")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
rm -rf classes/META-INF
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res -A ../src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ --extra-packages "com.yonyou.utils:com.yonyou.emm.data:com.chad.library:com.facebook.react$P"
