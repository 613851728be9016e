#!/usr/bin/env bash
# Does what Android's build would, for Maven (run in generate-sources): unpacks the aars that
# copy-dependencies put in target/aar (classes into target/classes, Robolectric's test aars into
# target/test-classes), compiles the app's resources with the libraries' into target/resources.ap_
# and writes R for the app and for each library package.
set -eu
cd "$(dirname "$0")"
res=() packages=()
for scope in compile test; do
  classes=target/classes
  [ $scope = test ] && classes=target/test-classes
  mkdir -p $classes
  for aar in target/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=target/aar/unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d $classes
    if [ $scope = compile ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --custom-package com.pellalor.hoel.a30fpsvs60fps.fps.test \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
