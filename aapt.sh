#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars-*.txt): their classes go into the class folders,
# and aapt writes R.java for the app and each library, and the resource apk that Robolectric reads.
set -eu
t=target
res=()
pkgs=()
n=0
unpack() { # $1: the AAR, $2: where its classes go
  n=$((n + 1))
  d=$t/aar/$n
  mkdir -p "$d" "$2"
  unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
}
main=$(cat $t/aars-main.txt)
for aar in ${main//:/ }; do
  unpack "$aar" $t/classes
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $(tr : ' ' < $t/aars-test.txt); do
  case ":$main:" in *":$aar:"*) ;; *) unpack "$aar" $t/test-classes ;; esac
done
mkdir -p $t/generated-sources/r
aapt package -f -m --no-version-vectors --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
