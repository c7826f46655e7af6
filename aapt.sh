#!/bin/sh
# Called by Maven (exec-maven-plugin, generate-sources) after dependency:list has written every AAR of
# the dependency graph, with its path, to target/aars.txt.  Does what the Android Gradle plugin would:
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unpacking it into target/classes
#  2. links src/main/res + every AAR's res with aapt v1 into target/resources.ap_ and writes R.java
#     for the app package, and a small R for every AAR package and every extra package given as $1
#     (colon-separated)
#  3. writes com/android/tools/test_config.properties for Robolectric's binary-resource mode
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

# One full R (the app's, ~2 MB of source) instead of a copy per package (--extra-packages: ~2 MB each):
# every other package gets an R whose nested classes extend the app's. javac/kotlinc see the inherited
# constants; the AARs' bytecode (getstatic androidx/appcompat/R$attr.x) resolves them through the superclass.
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
