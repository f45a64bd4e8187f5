#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Turns the AARs that the dependency plugin
# copied into target/aar (main) and target/aar-test (test only) into class files, and links the app's
# resources together with the AARs' res/ into R.java files and a resource apk for Robolectric.
#   $1 project.basedir   $2 project.build.directory   $3 extra app R packages, colon separated (may be empty)
# Needs aapt, android-framework-res and unzip (Debian: apt-get install -y aapt android-framework-res unzip).
set -euo pipefail
base=$1; target=$2; app_pkgs=${3:-}
manifest=$base/src/main/AndroidManifest.xml
app_res=$base/src/main/res
app_assets=$base/src/main/assets
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in aapt unzip; do
  command -v "$tool" >/dev/null ||
    { echo "aar-aapt.sh: '$tool' not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "aar-aapt.sh: $fw not found: apt-get install -y android-framework-res" >&2; exit 1; }

x=$target/aar-x                        # one folder per AAR
rm -rf "$x"; mkdir -p "$x" "$target/classes" "$target/test-classes"
res_args=(); pkgs=$app_pkgs

# Main AARs: classes.jar -> target/classes; res/ -> an aapt overlay; R for the AAR's package when its
# R.txt lists anything (AAR classes read their R fields at run time; AARs ship no R classes).
for aar in "$target"/aar/*.aar; do
  d=$x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$target/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs=${pkgs:+$pkgs:}$p ;; esac
  fi
done

# Test-only AARs (androidx.test:monitor, which Robolectric needs): classes only -> target/test-classes.
for aar in "$target"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  d=$x/test-$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar -d "$d"
  unzip -qo "$d/classes.jar" -d "$target/test-classes"
done

# The Haar cascades that the face detectors load as raw resources come from OpenCV's natives jar
# (copied to target/opencv by the dependency plugin), for whichever host the build runs on.
cascades=$target/cascade-res
rm -rf "$cascades"; mkdir -p "$cascades/raw"
for j in "$target"/opencv/opencv-*.jar; do
  [ -e "$j" ] || continue
  unzip -qjo "$j" '*/haarcascades/haarcascade_frontalface_alt2.xml' '*/haarcascades/haarcascade_eye.xml' \
    -d "$cascades/raw" 2>/dev/null || true
done
res_args+=(-S "$cascades")

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
asset_args=(); if [ -d "$app_assets" ]; then asset_args=(-A "$app_assets"); fi
# The app's res comes first: the first -S wins, later ones are overlays; --auto-add-overlay lets the
# libraries add resources the app lacks. One run writes R.java (final ids) and the apk, so they agree.
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$app_res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$fw" \
  -J "$gen" -F "$target/resources.ap_" \
  ${pkgs:+--extra-packages "$pkgs"}
echo "aar-aapt.sh: $(find "$gen" -name R.java | wc -l) R classes, $target/resources.ap_"
