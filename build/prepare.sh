#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to target/aars (classes into target/classes or
# target/test-classes, resources into target/aar-res) and runs Debian's aapt once to make R for the
# app, the stubs and each library, plus the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-res" "$T/generated-sources/aapt" "$T/android"

unpack() { # $1 aar, $2 classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir="$T/aar-res/$name"
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 knows neither <id name=...> nor a format on android: attributes inside styleables
    grep -rl --include='*.xml' '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' || true
    grep -rl --include='*.xml' 'declare-styleable' "$dir/res" | xargs -r sed -i -E 's#(<attr name="android:[A-Za-z]+")\s+format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g' || true
  fi
  touch "$dir/.done"
}
for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# libraries with resources, larger R.txt first; main-scope only. R is made for the packages whose
# bytecode names its own R classes.
used=$(grep -rhoa --include='*.class' '[A-Za-z0-9_/]*/R\$[a-z]*' "$T/classes" | sed 's#/R\$.*##; s#/#.#g' | sort -u)
res_args=() pkgs=(com.owen.tvrecyclerview)
while read -r _ name; do
  dir="$T/aar-res/$name"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && grep -qx "$pkg" <<<"$used" && pkgs+=("$pkg")
done < <(for aar in "$T"/aars/main/*.aar; do n=$(basename "$aar" .aar); echo "$(stat -c %s "$T/aar-res/$n/R.txt" 2>/dev/null || echo 0) $n"; done | sort -rn)

rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -S stubs/res "${res_args[@]}" -A src/main/assets \
  -J "$T/generated-sources/aapt" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/android/resources.ap_"
# aapt's R.java is mostly Javadoc: drop the comments to cut compile time
find "$T/generated-sources/aapt" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +
