# Unpacks the resolved AARs, links their resources with aapt and compiles R.
set -e
rm -rf target/aar target/gen; mkdir -p target/aar target/gen
res=(); pk=unnamed
for a in "$@"; do
  d=target/aar/$(basename $a); unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' | xargs -r sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g'
  res+=(-S $d/res); pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/res.apk --extra-packages $pk
javac -nowarn -d target/classes $(find target/gen -name R.java)
