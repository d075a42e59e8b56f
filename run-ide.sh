#!/usr/bin/env bash
# Starts the Eclipse IDE 4.31 with this plug-in, from the bundles that `mvn package` copies to
# target/plugins: writes the OSGi configuration, then runs the standard launcher on a fresh
# workspace with the model setting (thredds.model) at $THREDDS_MODEL, by default the sample model
# stubs/tds/thredds.xmi. Under xvfb-run when there is no display. Arguments go to the launcher.
set -euo pipefail
cd "$(dirname "$0")"
ls target/launcher/*.jar >/dev/null 2>&1 || mvn -q -B package -DskipTests
CFG=$PWD/target/ide/configuration
WORKSPACE=${WORKSPACE:-$PWD/target/ide/workspace-$(date +%s)}
MODEL=$(readlink -f "${THREDDS_MODEL:-stubs/tds/thredds.xmi}")
rm -rf "$CFG" && mkdir -p "$CFG/.settings"
framework= bundles=
for jar in "$PWD"/target/plugins/*.jar "$PWD"/target/org.eclipse.polarsys.capella.datascience.thredds-*[0-9].jar; do
  name=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g' \
    | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
  case "$name" in
    "") continue ;;
    org.eclipse.osgi) framework=$jar; continue ;;
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) start=@2:start ;;
    org.eclipse.core.runtime) start=@start ;;
    *) start= ;;
  esac
  bundles="$bundles${bundles:+,}reference:file:$jar$start"
done
cat > "$CFG/config.ini" <<INI
osgi.framework=file:$framework
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
osgi.checkConfiguration=true
INI
printf 'eclipse.preferences.version=1\nSHOW_WORKSPACE_SELECTION_DIALOG=false\n' > "$CFG/.settings/org.eclipse.ui.ide.prefs"
printf 'eclipse.preferences.version=1\nskipAutoRegistration=true\n' > "$CFG/.settings/org.eclipse.urischeme.prefs"
command=(java -Dthredds.model="$MODEL" -jar target/launcher/org.eclipse.equinox.launcher-*.jar -configuration "$CFG"
  -data "$WORKSPACE" -application org.eclipse.ui.ide.workbench -consoleLog -nosplash "$@")
echo "workspace: $WORKSPACE  model: $MODEL"
if [ -z "${DISPLAY:-}" ]; then
  exec xvfb-run -a -s "-screen 0 1280x1024x24" "${command[@]}"
fi
exec "${command[@]}"
