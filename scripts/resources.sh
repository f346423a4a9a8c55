#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin at generate-sources): unpacks the AARs that
# maven-dependency-plugin copied into target/aar/{main,test}, puts their classes on the
# class path (target/classes, target/test-classes), and runs aapt to make R and
# target/resources.ap_ (binary resources for Robolectric).
# Arguments: basedir, target dir, framework-res.apk
set -e
base=$1; target=$2; framework=$3
cd "$target/aar"
for kind in main test; do
  if [ $kind = main ]; then out=$target/classes; else out=$target/test-classes; fi
  mkdir -p "$out"
  for a in $kind/*.aar; do
    [ -e "$a" ] || continue
    [ $kind = test ] && [ -e "main/$(basename "$a")" ] && continue
    d=x/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit 11: the jar holds nothing but META-INF
      [ -e "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$out" || [ $? = 11 ]; }
    done
  done
done
# Libraries whose code reads its own R (customactivityoncrash's res needs appcompat: left out).
libs=""
for p in support-compat support-media-compat coordinatorlayout recyclerview-v7 permission; do
  d=$(ls -d "$target"/aar/x/*."$p"-* | head -1)
  libs="$libs -S $d/res"
done
mkdir -p "$target/generated-sources/r"
cd "$base"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res $libs \
  --extra-packages android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.v7.recyclerview:com.yanzhenjie.permission \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
