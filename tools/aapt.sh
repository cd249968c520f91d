#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, links the app's resources with theirs, writes
# R for com.conekt.nimble and for each AAR's package, and merges the AARs' classes.jar files into
# target/aar/classes.jar (the system dependency of the pom's aar-classes profile); the classes of
# the AARs that only the tests use go to target/aar-test/classes.jar (surefire's class path).
# Classes of AARs built against the old support library are pointed at AndroidX (tools/jetify.py).
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
aars=target/aar
gen=target/generated-sources/aapt
mkdir -p "$gen"

for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        python3 -c 'import sys, zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$aar" "$dir"
    fi
done

res_args=() packages=()
for dir in "$aars"/*/; do
    if [ -d "$dir/res" ]; then
        # Material's time picker layouts are ConstraintLayouts with forward id references that
        # aapt can't link; the app shows no Material time picker, so they are left out.
        case "$dir" in */material-*)
            rm -f "$dir"/res/layout*/material_clock_display.xml "$dir"/res/layout*/material_clock_period_toggle*.xml \
                "$dir"/res/layout*/material_clockface_view.xml "$dir"/res/layout*/material_radial_view_group.xml \
                "$dir"/res/layout*/material_textinput_timepicker.xml "$dir"/res/layout*/material_timepicker.xml \
                "$dir"/res/layout*/material_timepicker_dialog.xml ;;
        esac
        # aapt reads ids declared as <id name="x"/> only in the older <item type="id"> form
        grep -rlE '<id name=' "$dir/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
        res_args+=(-S "$dir/res")
    fi
    if [ -f "$dir/AndroidManifest.xml" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res \
    "${res_args[@]}" ${extra:+--extra-packages "$extra"} -I "$framework" -F target/resources.ap_

python3 - "$aars" target/aar-test <<'PY'
import glob, os, sys, zipfile
sys.path.insert(0, 'tools')
from jetify import jetify

def merge(jar_path, aars):
    seen = set()
    with zipfile.ZipFile(jar_path + '.tmp', 'w') as out:
        for aar in aars:
            with zipfile.ZipFile(aar) as outer, zipfile.ZipFile(outer.open('classes.jar')) as z:
                for entry in z.infolist():
                    if entry.is_dir() or entry.filename in seen or entry.filename.startswith('META-INF/'):
                        continue
                    seen.add(entry.filename)
                    out.writestr(entry, jetify(z.read(entry)))
    os.replace(jar_path + '.tmp', jar_path)

main_dir, test_dir = sys.argv[1], sys.argv[2]
main = sorted(glob.glob(os.path.join(main_dir, '*.aar')))
names = {os.path.basename(a) for a in main}
merge(os.path.join(main_dir, 'classes.jar'), main)
if os.path.isdir(test_dir):
    merge(os.path.join(test_dir, 'classes.jar'),
          [a for a in sorted(glob.glob(os.path.join(test_dir, '*.aar'))) if os.path.basename(a) not in names])
PY
