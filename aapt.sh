#!/bin/sh
# Run by Maven after dependency:list wrote every AAR to target/aars.txt: unpacks each AAR's classes
# into target/classes, links src/main/res and the AARs' res with aapt into target/resources.ap_,
# writes R classes (the app's, and one for each AAR package and each package in $1), and
# Robolectric's test_config.properties.
set -eu
extra=${1:-}
T=$PWD/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$PWD/src/main/AndroidManifest.xml
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)

res=""; pkgs=""
mkdir -p "$T/aar"
for line in $(sed -n 's/^ *\([^ ]*:aar:[^ ]*\.aar\).*/\1/p' "$T/aars.txt"); do   # g:a:aar:v:scope:/path.aar
  a=/${line#*:/}
  id=${line%%:/*}
  d=$T/aar/$(echo "${id%:*}" | tr ':' '_')
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    # aapt v1 compat: <id name=".."/> is aapt2-only; an android: attr re-declared with a format clashes;
    # a layout may name @id/x before the @+id/x that declares it
    find "$d/res" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/s# format="[^"]*"##' {} + 2>/dev/null || true
    find "$d/res" -name '*.xml' ! -path '*/res/values*' -exec sed -i 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null; done
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
# de-duplicate, drop the app's own package
pkgs=$(echo "${pkgs#:}:$extra" | tr ':' '\n' | grep -v -x -e '' -e "$app_pkg" | sort -u | paste -sd: -)

rdir=$T/generated-sources/r
rm -rf "$rdir"; mkdir -p "$rdir" "$T/test-classes/com/android/tools"
[ -d src/main/assets ] && assets="-A src/main/assets" || assets=""
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$FW" -S src/main/res $res $assets \
  -J "$rdir" -F "$T/resources.ap_"

# One full R (the app's); every other package's R has nested classes that extend the app's.
app_r=$rdir/$(echo "$app_pkg" | tr . /)/R.java
sed -i 's/public static final class /public static class /' "$app_r"
types=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$app_r")
echo "$pkgs" | tr ':' '\n' | while read -r p; do
  [ -n "$p" ] || continue
  dir=$rdir/$(echo "$p" | tr . /); mkdir -p "$dir"
  { echo "package $p;"; echo "public final class R {"
    for ty in $types; do echo "  public static final class $ty extends $app_pkg.R.$ty {}"; done
    echo "}"; } > "$dir/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
PROPS
