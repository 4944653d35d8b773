#!/bin/bash
# Run by Maven (antrun, generate-sources): puts the classes of the AARs that Maven copied to target/aar onto the
# class paths, then makes R.java and the resource apk with Debian's aapt, and tells Robolectric where the apk is.
set -e
T=target
rm -rf $T/aar/x
mkdir -p $T/aar/x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for f in $T/aar/main/*.aar $T/aar/test/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/x/$n; out=$T/classes
  if [[ $f == */test/* ]]; then
    [ -e $T/aar/main/$n.aar ] && continue
    out=$T/test-classes
  fi
  unzip -qo "$f" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  if [ -d $d/res ]; then
    # aapt v1 reads no short <id name="x"/>
    find $d/res -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
