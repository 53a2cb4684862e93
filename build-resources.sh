#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aars, puts their classes where javac
# and surefire see them, and links src/main/res with theirs through Debian's aapt into R classes and an .ap_
# that Robolectric loads (com/android/tools/test_config.properties).
set -eu
target=$1 framework=$2
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
resources=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  classes="$target/classes"
  [[ $aar == */androidx.test.* ]] && classes="$target/test-aar-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  [[ -d $dir/res ]] && resources+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  --auto-add-overlay --extra-packages "$(printf "%s\n" "${packages[@]}" | sort -u | paste -sd:)" -I "$framework" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
PROPS
