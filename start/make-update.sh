#!/bin/bash
# Makes an update package for the start to publish: start/make-update.sh VERSION [OUT [KEYSTORE]] writes OUT
# (target/update.apk), an APK of this app's package name with versionName VERSION, signed (APK signature
# scheme v2) with KEYSTORE (target/app.jks, the key that the start says the app is signed with; made if missing,
# store password "android", alias "app"). Needs aapt, android-framework-res, apksigner and the JDK's keytool.
set -e
cd "$(dirname "$0")/.."
VERSION=${1:?usage: start/make-update.sh VERSION [OUT [KEYSTORE]]}
OUT=${2:-target/update.apk}
KEYSTORE=${3:-target/app.jks}
mkdir -p "$(dirname "$OUT")" "$(dirname "$KEYSTORE")"
if [ ! -f "$KEYSTORE" ]; then
    keytool -genkeypair -keystore "$KEYSTORE" -storetype PKCS12 -storepass android -alias app -keyalg RSA \
        -keysize 2048 -validity 10000 -dname "CN=$(basename "$KEYSTORE" .jks)" >/dev/null 2>&1
fi
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
cat > "$TMP/AndroidManifest.xml" <<XML
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.solnerio.verification"
    android:versionCode="2" android:versionName="$VERSION">
    <uses-sdk android:minSdkVersion="16" android:targetSdkVersion="23" />
    <application android:label="Update $VERSION" />
</manifest>
XML
aapt package -f -M "$TMP/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk -F "$TMP/unsigned.apk"
apksigner sign --ks "$KEYSTORE" --ks-pass pass:android --ks-key-alias app --v4-signing-enabled false \
    --out "$OUT" "$TMP/unsigned.apk"
echo "$OUT: version $VERSION, signed with $KEYSTORE"
