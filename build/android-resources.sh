#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Debian's aapt makes R.java and the resources apk
# (assets packed inside), the support-library AARs' classes go onto the class folders, and
# Robolectric is pointed at the manifest and resources apk through its test config.
set -euo pipefail
target=$1
framework=$2
main=src/main
gen=$target/generated-sources/r
assets=$target/assets
mkdir -p "$gen" "$assets" "$target/classes" "$target/test-classes/com/android/tools" "$target/theme-apks"

# A theme package file: an apk holding just a manifest of the given package.
theme_apk() {
    local pkg=$1 out=$2 dir=$target/theme-apks/$1
    mkdir -p "$dir"
    printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s"/>\n' "$pkg" > "$dir/AndroidManifest.xml"
    aapt package -f -M "$dir/AndroidManifest.xml" -I "$framework" -F "$out" "${@:3}"
}

rm -rf "$assets" && mkdir -p "$assets"
cp -r $main/assets/. "$assets/"
for theme in "$assets"/*/; do
    theme_apk "$(basename "$theme")" "$theme/locker.cy"
done

# Files of the server stand-in (stubs/stubserver, read through -Dstubserver.files): its data folder,
# a package file per catalogue theme and the app's latest release apk.
srv=$target/stubserver
srvdata=stubs/stubserver/data
rm -rf "$srv" && mkdir -p "$srv" && cp -r "$srvdata/." "$srv/"
tail -n +2 "$srvdata/catalogue.tsv" | while IFS=$'\t' read -r pkg _ _ code name _; do
    theme_apk "$pkg" "$srv/$pkg.apk" --version-code "$code" --version-name "$name"
done
release() { sed -n "s/^$1=//p" "$srvdata/release.properties"; }
theme_apk "$(release packageName)" "$srv/$(release file)" \
    --version-code "$(release versionCode)" --version-name "$(release versionName)"

aapt package -f -m -M $main/AndroidManifest.xml -S $main/res -A "$assets" -I "$framework" \
    -J "$gen" -F "$target/resources.apk"

# classes.jar of each AAR: support library into the main classes, Robolectric's own into the test classes
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dest=$target/classes
    case "$(basename "$aar")" in androidx.*) dest=$target/test-classes;; esac
    tmp=$(mktemp -d)
    (cd "$tmp" && unzip -q -o "$aar" classes.jar 2>/dev/null && cd "$OLDPWD" && unzip -q -o "$tmp/classes.jar" -d "$dest") || true
    rm -rf "$tmp"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath $main/AndroidManifest.xml)
android_resource_apk=$(realpath "$target/resources.apk")
PROPS
