#!/usr/bin/env python3
"""Resources for a plain-Maven Android build (no SDK): Debian's aapt (v1) + framework-res.apk (API 29).
usage: android-res.py BASEDIR BUILD_DIR
  in : BASEDIR/src/main/AndroidManifest.xml, BASEDIR/src/main/res, BUILD_DIR/aar/<group.artifact>/{res,AndroidManifest.xml,R.txt}
  out: BUILD_DIR/aar-res/ (sanitized library res), BUILD_DIR/generated-sources/r/**/R.java (app + every library package),
       BUILD_DIR/resources.ap_ (resource apk), BUILD_DIR/test-classes/com/android/tools/test_config.properties (Robolectric)
Sanitizing (aapt1 and API-29 framework cannot take some aapt2-era library resources):
 - drops folders qualified for API > 29 (values-v31, color-v31, ...): they use attributes/colours API 29 lacks
 - drops the API 31 attribute android:lStar (androidx.core >= 1.7 declares it)
 - <attr format=".." name="android:x"/> -> <attr name="android:x"/> (aapt1 refuses to redefine a framework attr)
 - inlines <macro> (material >= 1.8; aapt1 has no macros)
 - <id name="x"/> -> <item name="x" type="id"/> (aapt2 shorthand)
 - "@id/x" -> "@+id/x" outside values/ (aapt2 accepts ids declared later in the file, aapt1 does not)
 - <dimen name="x">30%</dimen> -> <item name="x" type="dimen" format="fraction">30%</item>"""
import os, re, shutil, subprocess, sys
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MAX_API = 29
# framework attributes newer than API 29 that libraries declare in <declare-styleable>: aapt1 cannot link them, so they are
# dropped from the res and put back into every generated R.styleable afterwards (library code reads R.styleable.X_android_lStar);
# ids are the public android.R.attr values (javap -constants android.R$attr on the android-all jar)
MISSING_ATTRS = {'lStar': 0x01010647}
removed = set()   # (styleable, attr)
base, build = sys.argv[1], sys.argv[2]
aars, san = os.path.join(build, 'aar'), os.path.join(build, 'aar-res')

def sanitize(res, out):
    os.makedirs(out, exist_ok=True)
    macros = {}
    for d in os.listdir(res):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(res, d)):
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(os.path.join(res, d, f), encoding='utf-8').read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(res):
        api = re.search(r'-v(\d+)(-|$)', d)
        if api and int(api.group(1)) > MAX_API: continue
        os.makedirs(os.path.join(out, d), exist_ok=True)
        for f in os.listdir(os.path.join(res, d)):
            p, q = os.path.join(res, d, f), os.path.join(out, d, f)
            if not f.endswith('.xml'): shutil.copyfile(p, q); continue
            s = open(p, encoding='utf-8').read()
            for a in MISSING_ATTRS:
                for blk in re.finditer(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', s, re.S):
                    if re.search(r'<attr name="android:%s"\s*/>' % a, blk.group(2)): removed.add((blk.group(1).replace('.', '_'), a))
                s = re.sub(r'\s*<attr name="android:%s"\s*/>' % a, '', s)
                s = re.sub(r'\s*<item name="android:%s">[^<]*</item>' % a, '', s)
                s = re.sub(r'\s+android:%s="[^"]*"' % a, '', s)
            s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
            if not d.startswith('values'): s = s.replace('"@id/', '"@+id/')
            s = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', s)
            s = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', s, flags=re.S)
            for _ in range(5):
                s2 = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
                if s2 == s: break
                s = s2
            open(q, 'w', encoding='utf-8').write(s)

shutil.rmtree(san, ignore_errors=True)
res_dirs, packages = [], set()
for name in sorted(os.listdir(aars)):
    d = os.path.join(aars, name)
    if os.path.isdir(os.path.join(d, 'res')):
        sanitize(os.path.join(d, 'res'), os.path.join(san, name, 'res'))
        res_dirs.append(os.path.join(san, name, 'res'))
    rtxt = os.path.join(d, 'R.txt')
    if os.path.isdir(os.path.join(d, 'res')) or (os.path.exists(rtxt) and os.path.getsize(rtxt) > 0):
        m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read())
        if m: packages.add(m.group(1))
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
app_pkg = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
packages.discard(app_pkg)
rdir, apk = os.path.join(build, 'generated-sources/r'), os.path.join(build, 'resources.ap_')
shutil.rmtree(rdir, ignore_errors=True); os.makedirs(rdir)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK, '-J', rdir, '-F', apk]
app_res = os.path.join(base, 'src/main/res')
if os.path.isdir(app_res): cmd += ['-S', app_res]
for r in res_dirs: cmd += ['-S', r]
if packages: cmd += ['--extra-packages', ':'.join(sorted(packages))]
print('android-res: aapt with %d library res folders, %d extra R packages' % (len(res_dirs), len(packages)))
r = subprocess.run(cmd, capture_output=True, text=True)
open(os.path.join(build, 'aapt.log'), 'w').write(r.stdout + r.stderr)
if r.returncode:
    sys.exit('aapt failed, see %s:\n%s' % (os.path.join(build, 'aapt.log'), r.stderr))
def patch_styleables(path):
    src = open(path, encoding='utf-8').read()
    for sty, a in sorted(removed):
        m = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % sty, src)
        if not m: continue
        old = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        new = sorted(old + [MISSING_ATTRS[a]])
        src = src[:m.start()] + m.group(1) + ' ' + ', '.join('0x%08x' % x for x in new) + ' ' + m.group(3) + src[m.end():]
        src = re.sub(r'(public static final int %s_(\w+) = )(\d+);' % sty, lambda f: f.group(1) + str(new.index(old[int(f.group(3))])) + ';' if int(f.group(3)) < len(old) else f.group(0), src)
        src = src.replace(m.group(1), 'public static final int %s_android_%s = %d;\n        %s' % (sty, a, new.index(MISSING_ATTRS[a]), m.group(1)), 1)
    src = re.sub(r'\s*/\*\*.*?\*/', '', src, flags=re.S)   # aapt's javadoc is ~90% of each R.java; kotlinc and javac parse all of it
    open(path, 'w', encoding='utf-8').write(src)
for root, _, fs in os.walk(rdir):
    for f in fs:
        if f == 'R.java': patch_styleables(os.path.join(root, f))
print('android-res: put back into R.styleable: %s' % sorted(removed))
cfg = os.path.join(build, 'test-classes/com/android/tools')
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (os.path.abspath(manifest), os.path.abspath(apk), app_pkg))
