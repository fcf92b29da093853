#!/usr/bin/env python3
"""Android step of a Maven build without the Android SDK, run by exec-maven-plugin:
1. unzip each *.aar into WORK/aar/<name>/ and merge its classes.jar (+ libs/*.jar) into --classes
2. copy its res/ to WORK/res/<name>/, rewriting aapt2-only syntax for Debian's aapt (v1)
3. aapt package: app R.java into --gen, binary resource APK --apk, WORK/R.txt
4. R.java of each AAR package = the symbols of its R.txt with the app's values (as AGP does)
5. com/android/tools/test_config.properties for Robolectric (binary resources)
6. stubs/<library>/** (stand-ins for libraries that are not served) into one generated source root
7. stubs/native/*.c (stand-ins for the app's native engines) built by gcc into --native-out"""
import argparse, os, re, shutil, subprocess, sys, zipfile

ap = argparse.ArgumentParser()
ap.add_argument('--aars', action='append', default=[])       # folders of *.aar
ap.add_argument('--classes', required=True)
ap.add_argument('--test-aars', action='append', default=[])  # test-only AARs: classes only
ap.add_argument('--test-classes')
ap.add_argument('--work', required=True)
ap.add_argument('--manifest', required=True)
ap.add_argument('--res', action='append', default=[])        # app res, highest priority first
ap.add_argument('--assets')
ap.add_argument('--android-jar', required=True)              # aapt -I
ap.add_argument('--aapt-arg', action='append', default=[])   # e.g. --aapt-arg=--max-res-version
ap.add_argument('--gen', required=True)
ap.add_argument('--apk', required=True)
ap.add_argument('--test-config-dir')
ap.add_argument('--own-package', action='append', default=[])  # app modules whose R the code imports
ap.add_argument('--routes-from')   # staged sources: ARouter route tables of their @Route activities
ap.add_argument('--routes-out')
ap.add_argument('--stubs')
ap.add_argument('--stubs-out')
ap.add_argument('--native-out')
a = ap.parse_args()

def unzip(zf, dest):
    for n in zf.namelist():
        if n.endswith('/') or n.upper() == 'META-INF/MANIFEST.MF' or n.endswith('module-info.class'):
            continue
        os.makedirs(os.path.dirname(os.path.join(dest, n)), exist_ok=True)
        with zf.open(n) as src, open(os.path.join(dest, n), 'wb') as dst:
            shutil.copyfileobj(src, dst)

def unpack(aar_dirs, classes):
    libs = []
    for d in aar_dirs:
        for f in sorted(os.listdir(d)) if os.path.isdir(d) else []:
            if not f.endswith('.aar'):
                continue
            out = os.path.join(a.work, 'aar', f[:-4])
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(d, f)) as z:
                unzip(z, out)
            jars = [os.path.join(out, 'classes.jar')]
            if os.path.isdir(os.path.join(out, 'libs')):
                jars += [os.path.join(out, 'libs', j) for j in os.listdir(os.path.join(out, 'libs')) if j.endswith('.jar')]
            for j in filter(os.path.exists, jars):
                with zipfile.ZipFile(j) as z:
                    unzip(z, classes)
            pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
            libs.append((f[:-4], pkg, out))
    return libs

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)')
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
FRACTION_DIMEN = re.compile(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>')
ANDROID_ATTR = re.compile(r'<attr\b[^>]*\bname="android:[^"]+"[^>]*>')

def fix(t, macros, in_values):
    if not in_values:                        # v1 needs @+id for ids declared later
        t = t.replace('"@id/', '"@+id/')
    t = ID_TAG.sub(r'<item type="id" name="\1"/>', t)              # <id/> is aapt2-only
    t = MACRO.sub('', t)                                           # <macro> is aapt2-only:
    for _ in range(5):                                             # inline @macro/x
        t, n = re.subn(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
        if not n:
            break
    t = FRACTION_DIMEN.sub(r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    # <attr name="android:x" format=".."/> in a styleable: v1 says "already defined"
    return ANDROID_ATTR.sub(lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), t)

def copy_res(libs):
    macros, dirs = {}, []
    for _, _, out in libs:
        for root, _, files in os.walk(os.path.join(out, 'res')):
            for f in files:
                if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                    for m in MACRO.finditer(open(os.path.join(root, f), encoding='utf-8').read()):
                        macros[m.group(1)] = m.group(2).strip()
    for name, pkg, out in libs:
        res = os.path.join(out, 'res')
        if pkg.startswith('android.support'):   # old support library: classes only (ARouter needs them)
            continue
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        dst_root = os.path.join(a.work, 'res', name)
        shutil.rmtree(dst_root, ignore_errors=True)
        for root, _, files in os.walk(res):
            rel = os.path.relpath(root, res)
            os.makedirs(os.path.join(dst_root, rel), exist_ok=True)
            for f in files:
                src, dst = os.path.join(root, f), os.path.join(dst_root, rel, f)
                if f.endswith('.xml'):
                    text = open(src, encoding='utf-8').read()
                    open(dst, 'w', encoding='utf-8').write(fix(text, macros, rel.startswith('values')))
                else:
                    shutil.copyfile(src, dst)
        dirs.append(dst_root)
    return dirs

os.makedirs(a.classes, exist_ok=True)
libs = unpack(a.aars, a.classes)
if a.test_classes:
    unpack(a.test_aars, a.test_classes)
lib_res = copy_res(libs)

def framework_ext():
    """framework-res.apk is API 29: a small extension APK declares android:lStar (API 31) for core's styleables"""
    d = os.path.join(a.work, 'fwext')
    os.makedirs(os.path.join(d, 'res', 'values'), exist_ok=True)
    open(os.path.join(d, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    open(os.path.join(d, 'res', 'values', 'attrs.xml'), 'w').write(
        '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>')
    apk = os.path.join(d, 'fwext.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'),
                    '-S', os.path.join(d, 'res'), '-F', apk], check=True)
    return ['-I', apk, '--max-res-version', '30']

os.makedirs(a.gen, exist_ok=True)
os.makedirs(os.path.dirname(os.path.abspath(a.apk)), exist_ok=True)
app_pkg = re.search(r'package="([^"]+)"', open(a.manifest).read()).group(1)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', a.manifest,
       '-I', a.android_jar, '-J', a.gen, '-F', a.apk, '--output-text-symbols', a.work] + framework_ext() + a.aapt_arg
for r in [r for r in a.res if os.path.isdir(r)] + lib_res:
    cmd += ['-S', r]
if a.assets and os.path.isdir(a.assets):
    cmd += ['-A', a.assets]
if subprocess.run(cmd).returncode:
    sys.exit('aapt failed: ' + ' '.join(cmd))

def rtxt(path):  # "int[] styleable Foo { 0x.. }" / "int attr bar 0x7f.." -> {(type, name): (javatype, value)}
    out = {}
    for line in open(path, encoding='utf-8'):
        p = line.split(None, 3)
        if len(p) == 4:
            out[(p[1], p[2])] = (p[0], p[3].strip())
    return out
app = rtxt(os.path.join(a.work, 'R.txt'))
per_pkg = {}
for name, pkg, out in libs:
    syms = per_pkg.setdefault(pkg, {})
    if pkg != app_pkg and os.path.exists(os.path.join(out, 'R.txt')):
        syms.update({k: app[k] for k in rtxt(os.path.join(out, 'R.txt')) if k in app})
lib_keys = set(k for syms in per_pkg.values() for k in syms)
for pkg in a.own_package:   # the app's own modules: every symbol of the merged resources (transitive R)
    per_pkg[pkg] = dict(app)
for pkg, syms in per_pkg.items():
    if pkg == app_pkg:
        continue
    os.makedirs(os.path.join(a.gen, *pkg.split('.')), exist_ok=True)
    with open(os.path.join(a.gen, *pkg.split('.'), 'R.java'), 'w', encoding='utf-8') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n    private R() {{}}\n')
        for typ in sorted({t for t, _ in syms}):
            f.write(f'    public static final class {typ} {{\n        private {typ}() {{}}\n')
            for (t, n), (jt, val) in sorted(syms.items()):
                if t == typ:
                    f.write(f'        public static final {jt} {n} = {val};\n')
            f.write('    }\n')
        f.write('}\n')

if a.test_config_dir:
    d = os.path.join(a.test_config_dir, 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={os.path.abspath(a.manifest)}\n'
                f'android_resource_apk={os.path.abspath(a.apk)}\n'
                f'android_custom_package={app_pkg}\n')
INTERCEPTOR = re.compile(r'@Interceptor\([^)]*?priority\s*=\s*([\w.]+)[^)]*\)\s*(?:public\s+)?(?:final\s+)?(?:open\s+)?class\s+(\w+)')
ROUTE = re.compile(r'@Route\(\s*path\s*=\s*"(/([^/"]+)/[^"]+)"\s*\)\s*(?:public\s+)?(?:final\s+)?(?:open\s+)?class\s+(\w+)')
if a.routes_from and a.routes_out and os.path.isdir(a.routes_from):
    # what arouter-compiler generates (kapt is not run): one IRouteGroup per group and the root that lists them
    groups, interceptors = {}, []
    for d, _, fs in os.walk(a.routes_from):
        for f in fs:
            if f.endswith(('.kt', '.java')):
                text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
                pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
                for m in ROUTE.finditer(text):
                    groups.setdefault(m.group(2), []).append((m.group(1), pkg.group(1) + '.' + m.group(3)))
                for m in INTERCEPTOR.finditer(text):
                    prio = m.group(1).replace('Int.MAX_VALUE', 'Integer.MAX_VALUE').replace('Int.MIN_VALUE', 'Integer.MIN_VALUE')
                    interceptors.append((prio, pkg.group(1) + '.' + m.group(2)))
    out = os.path.join(a.routes_out, 'com', 'alibaba', 'android', 'arouter', 'routes')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out, exist_ok=True)
    head = ('package com.alibaba.android.arouter.routes;\n\n'
            '/**\n * DO NOT EDIT THIS FILE!!! IT WAS GENERATED BY AROUTER. */\n')
    for g, routes in sorted(groups.items()):
        body = ''.join(f'    atlas.put("{path}", com.alibaba.android.arouter.facade.model.RouteMeta.build('
                       f'com.alibaba.android.arouter.facade.enums.RouteType.ACTIVITY, {cls}.class, "{path}", "{g}", null, -1, -2147483648));\n'
                       for path, cls in sorted(routes))
        open(os.path.join(out, f'ARouter$$Group${g}.java'.replace('$$Group$', '$$Group$$')), 'w').write(
            head + f'public class ARouter$$Group$${g} implements com.alibaba.android.arouter.facade.template.IRouteGroup {{\n'
            '  @Override\n  public void loadInto(java.util.Map<String, com.alibaba.android.arouter.facade.model.RouteMeta> atlas) {\n'
            + body + '  }\n}\n')
    body = ''.join(f'    routes.put("{g}", ARouter$$Group$${g}.class);\n' for g in sorted(groups))
    open(os.path.join(out, 'ARouter$$Root$$app.java'), 'w').write(
        head + 'public class ARouter$$Root$$app implements com.alibaba.android.arouter.facade.template.IRouteRoot {\n'
        '  @Override\n  public void loadInto(java.util.Map<String, Class<? extends com.alibaba.android.arouter.facade.template.IRouteGroup>> routes) {\n'
        + body + '  }\n}\n')
    # the interceptor table (arouter-compiler's ARouter$$Interceptors$$<module>): priority -> @Interceptor class
    body = ''.join(f'    interceptors.put({prio}, {cls}.class);\n' for prio, cls in sorted(interceptors))
    open(os.path.join(out, 'ARouter$$Interceptors$$app.java'), 'w').write(
        head + 'public class ARouter$$Interceptors$$app implements com.alibaba.android.arouter.facade.template.IInterceptorGroup {\n'
        '  @Override\n  public void loadInto(java.util.Map<Integer, Class<? extends com.alibaba.android.arouter.facade.template.IInterceptor>> interceptors) {\n'
        + body + '  }\n}\n')

if a.stubs and a.stubs_out and os.path.isdir(a.stubs):
    shutil.rmtree(a.stubs_out, ignore_errors=True)
    for lib in sorted(os.listdir(a.stubs)):
        if lib == 'native' or not os.path.isdir(os.path.join(a.stubs, lib)):
            continue
        root = os.path.join(a.stubs, lib)
        for d, _, files in os.walk(root):
            for f in files:
                if f.endswith(('.java', '.kt')):
                    dst = os.path.join(a.stubs_out, os.path.relpath(d, root), f)
                    os.makedirs(os.path.dirname(dst), exist_ok=True)
                    shutil.copyfile(os.path.join(d, f), dst)

native = os.path.join(a.stubs or '', 'native')
if a.native_out and os.path.isdir(native):
    os.makedirs(a.native_out, exist_ok=True)
    jhome = os.environ.get('JAVA_HOME') or os.path.dirname(os.path.dirname(os.path.realpath(shutil.which('javac'))))
    for f in sorted(os.listdir(native)):
        if f.endswith('.c'):
            so = os.path.join(a.native_out, 'lib' + f[:-2] + '.so')
            subprocess.run(['gcc', '-shared', '-fPIC', '-O1', '-I', os.path.join(jhome, 'include'),
                            '-I', os.path.join(jhome, 'include', 'linux'), '-o', so, os.path.join(native, f), '-lm'], check=True)

print(f'android_prep: {len(libs)} AARs, {len(lib_res)} res folders, R for {len(per_pkg)} library packages')
