# Called by Maven (antrun): unpacks each AAR's classes.jar into target/classes, then makes
# target/res.apk and every R.java (target/r) from the app's res and the AARs' res with Debian's aapt.
set -e
cd target
rm -rf aars && mkdir -p aars r classes
res=""; packages=""
for aar in aar/*.aar; do
  dir=aars/$(basename "$aar" .aar)
  mkdir "$dir" && (cd "$dir" && jar xf "../../$aar")
  [ ! -f "$dir/classes.jar" ] || (cd classes && jar xf "../$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --extra-packages "${packages#:}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F res.apk -J r
