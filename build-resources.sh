#!/usr/bin/env bash
# Run by the build (antrun, generate-sources): unpacks the AARs that Maven copied to target/aar,
# links their resources and the app's with aapt2 into target/resources.ap_ and R classes, puts the
# AARs' classes on the class paths, and makes the catalog stand-in's key pair and trust store.
set -e
cd "$(dirname "$0")"
x=target/aar/x; mkdir -p $x target/classes target/test-classes target/generated-sources/r
links=(); packages=()
for aar in target/aar/main/*.aar; do
  d=$x/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  [ -d "$d/res" ] && aapt2 compile --dir "$d/res" -o "$d/res.zip" && links+=(-R "$d/res.zip")
  [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*'; done
done
for aar in target/aar/test/*.aar; do
  [ -f "target/aar/main/$(basename "$aar")" ] && continue
  d=$x/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/test-classes -x 'META-INF/*'
done
aapt2 compile --dir src/main/res -o $x/app.zip
aapt2 link -o target/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml -A src/main/assets --auto-add-overlay "${links[@]}" -R $x/app.zip \
  --java target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
if [ ! -f target/catalog-trust.p12 ]; then
  keytool -genkeypair -keystore target/catalog-key.p12 -storetype PKCS12 -storepass changeit -alias catalog \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=audio-catalog.example -ext san=dns:audio-catalog.example
  keytool -exportcert -keystore target/catalog-key.p12 -storepass changeit -alias catalog -file target/catalog.cer
  keytool -importcert -noprompt -keystore target/catalog-trust.p12 -storetype PKCS12 -storepass changeit -alias catalog -file target/catalog.cer
fi
