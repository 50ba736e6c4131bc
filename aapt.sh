#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources, cwd = project dir) after maven-dependency-plugin
# copied every AAR to target/aar/. Needs: aapt + android-framework-res (Debian), unzip, javac.
# 1) merges each AAR's classes.jar (+ libs/*.jar) into target/classes (so kotlinc/surefire see them),
# 2) packages app res + AAR res with aapt into target/app.ap_, with R for the app and each library package,
# 3) compiles the R classes into target/classes, 4) writes Robolectric's test_config.properties.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/res $T/r $T/aarx; mkdir -p $T/classes $T/res $T/r $T/test-classes/com/android/tools
res=(-S src/main/res); pkgs=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aarx/$n
  mkdir -p "$d"; unzip -qo "$a" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  if [ -d "$d/res" ]; then cp -r "$d/res" $T/res/$n; res+=(-S $T/res/$n); fi
  if [ -s "$d/R.txt" ]; then pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)); fi
done
# aapt v1 fixes: AGP writes <id name=..> (aapt2-only syntax); framework-res.apk is API 29 and lacks android:lStar (API 31)
find $T/res -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/ android:lStar="[^"]*"//g; /<attr name="android:lStar"\/>/d' {} +
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -I $FW \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/r -F $T/app.ap_
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: alias it to core's own lStar attr
find $T/r -name R.java -exec sed -i -E 's/^( *)public static final int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' {} +
# the checked-in src/main/java/com/quadeno/tempg/R.java is the app's R (res/values/public.xml pins its ids)
rm -f $T/r/com/quadeno/tempg/R.java
javac -nowarn -d $T/classes $(find $T/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.quadeno.tempg
P
