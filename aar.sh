# Unpacks the AARs for javac, and for aapt's R classes and Robolectric's apk.
set -e
cd target
res= pkgs=co.valmera.mchem
for aar in dependency/*.aar; do
  dir=${aar%.aar}
  unzip -qo $aar -d $dir
  [ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d classes
  [ -d $dir/res ] || continue
  find $dir/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res="$res -S $dir/res"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs -J r -F app.apk
