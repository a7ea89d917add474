#!/bin/sh
# Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in
# <build>/aars, puts their classes into <build>/classes, runs Debian's aapt to make R (the app's,
# com.sylavel.api.article's and each AAR's) and the resource package, and writes the files that
# Robolectric and the stand-in servers read. Usage: prepare.sh <project dir> <build dir>
set -eu
base=$1; out=$2
cd "$base"
rm -rf "$out/aar-unpacked"; mkdir -p "$out/aar-unpacked" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=""; packages="com.sylavel.api.article"
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar-unpacked/$(basename "$aar" .aar)"
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  # (unzip exits 11 for a classes.jar that holds nothing but META-INF)
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$out/classes" -x "META-INF/*" || [ $? -eq 11 ]; }
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
# Test-scope AARs (androidx.test, which Robolectric needs): their classes go to the test class path.
for aar in "$out"/test-aars/*.aar; do
  [ -e "$aar" ] && [ ! -e "$out/aars/$(basename "$aar")" ] || continue
  dir="$out/aar-unpacked/test-$(basename "$aar" .aar)"
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$out/test-classes" -x "META-INF/*" || [ $? -eq 11 ]; }
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res $res $assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.vapormedia.virtualsports.newsnrl
PROPS
# Stand-in servers (stubs/server): a fresh self-signed certificate whose subjectAltName lists every
# host of stubs/hosts, in a PKCS12 key store, and a PKCS12 trust store holding it.
tls="$out/standin"; rm -rf "$tls"; mkdir -p "$tls"
san=$(sed 's/#.*//' stubs/hosts | awk '{for (i = 2; i <= NF; i++) print "dns:" $i}' | sort -u | paste -sd, -)
keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in servers" \
  -ext "SAN=$san,ip:127.0.0.1" -keystore "$tls/keystore.p12" -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore "$tls/keystore.p12" -storepass standin -file "$tls/standin.cer"
keytool -importcert -noprompt -alias standin -file "$tls/standin.cer" -keystore "$tls/truststore.p12" \
  -storetype PKCS12 -storepass standin
