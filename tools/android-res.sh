#!/bin/sh
# Run by exec-maven-plugin (phase generate-sources) from the project directory.
# In:  target/aar-deps/*.aar   (maven-dependency-plugin copy-dependencies, includeTypes=aar)
# Out: classes of every AAR (classes.jar, libs/*.jar) unpacked into target/classes;
#      R.java of the app and of every AAR that has resources -> target/generated-sources/r;
#      binary resources (+ target/assets, packed from npm) -> target/resources.ap_;
#      target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -e
T=$(pwd)/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
ex() { # ex ZIP DIR   (ZIP is an absolute path)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES=""
PKGS=""
for a in "$T"/aar-deps/*.aar; do
  [ -f "$a" ] || continue
  d="$T/aar/$(basename "$a" .aar)"
  ex "$a" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then ex "$j" "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    p=$(pkg "$d/AndroidManifest.xml")
    case ":$PKGS:" in *":$p:"*) ;; *) PKGS="$PKGS:$p" ;; esac
  fi
done
# assets js/zepto.js and js/fastclick.js come from the npm registry; no copies are committed
A="$T/assets"
if [ ! -f "$A/js/fastclick.js" ]; then
  mkdir -p "$T/npm" "$A/js"
  (cd "$T/npm" && npm pack --silent zepto@1.2.0 fastclick@1.0.6 >/dev/null &&
    tar xzf zepto-1.2.0.tgz package/dist/zepto.min.js && cp package/dist/zepto.min.js "$A/js/zepto.js" &&
    tar xzf fastclick-1.0.6.tgz package/lib/fastclick.js && cp package/lib/fastclick.js "$A/js/fastclick.js")
fi
ASSETS="-A $A"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  ${PKGS:+--extra-packages ${PKGS#:}}
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(pkg src/main/AndroidManifest.xml)
PROPS
