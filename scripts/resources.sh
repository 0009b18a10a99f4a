#!/usr/bin/env bash
# Makes R and the resource table from the app's res/ and every aar's res/ with Debian's aapt
# (run by Maven in generate-sources; see ../shared/android-build.md).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(); pkgs=(com.d4.base unnamed)
for f in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  # Kotlin finds top-level declarations (viewModelScope) through the .kotlin_module files.
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d $t/classes 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    perl -pi -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g' "$d"/res/values*/*.xml 2>/dev/null || true
    find "$d/res" -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's#"\@id/#"\@+id/#g'
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.d4.videodownloader
P
# The stub server's certificate for https on 127.0.0.1, a trust store of it for the test JVM, and
# the key with it as a key store for the tests' own https servers.
if [ ! -f $t/stub-trust.p12 ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 36500 -subj /CN=127.0.0.1 -addext subjectAltName=IP:127.0.0.1 \
    -keyout $t/stub-key.pem -out $t/stub-cert.pem 2>/dev/null
  openssl pkcs12 -export -in $t/stub-cert.pem -inkey $t/stub-key.pem -name stub -out $t/stub-key.p12 -passout pass:stubpass
  keytool -importcert -noprompt -alias stub -file $t/stub-cert.pem -keystore $t/stub-trust.p12 -storetype PKCS12 -storepass stubpass >/dev/null
fi
