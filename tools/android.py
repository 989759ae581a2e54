#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes on the class path, merges the app's
resources with theirs through Debian's aapt, and writes R for every package that reads one.

Usage (from the project root): tools/android.py <framework-res.apk>
Reads target/aar-main.txt, target/aar-test.txt (maven-dependency-plugin build-classpath) and
target/jetify/out (jetified jars and AARs); writes target/classes, target/test-classes,
target/generated-sources/r and target/android/resources.ap_.
"""
import fcntl, os, re, shutil, subprocess, sys, zipfile

T = 'target'
APP = 'cn.branonex.drivingtest'
# Packages that import R from the app (their classes also use it without an import).
APP_PACKAGES = [
    'cn.branonex.baojia', 'com.branonex.libries.send', 'com.dratetia.libraries.clcommunity',
    'com.dratetia.libraries.clinfo', 'com.dratetia.libraries.clui', 'com.dratetia.module.usedcartrader',
    'com.dratetia.support.clad', 'com.dratetia.support.clanswer', 'com.dratetia.support.clchelunhelper',
    'com.dratetia.support.photomaster', 'com.dratetia.clface', 'com.dratetia.clshare',
    'com.dratetia.support.cllistfragment',
]


def paths(name):
    f = os.path.join(T, name)
    if not os.path.exists(f):
        return []
    return [p for p in open(f).read().strip().split(os.pathsep) if p]


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if not n.endswith('/') and not n.startswith('META-INF/MANIFEST'):
                out = os.path.join(dest, n)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, 'wb') as f:
                    f.write(z.read(n))


def unpack(aar, classes_dir):
    """Unpacks one AAR under target/aar and its jars into classes_dir; returns the folder."""
    name = os.path.basename(aar)[:-4]
    d = os.path.join(T, 'aar', name)
    stamp = os.path.join(d, '.unpacked')
    if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        jars = [os.path.join(d, 'classes.jar')]
        libs = os.path.join(d, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for j in jars:
            if os.path.exists(j):
                unzip_classes(j, classes_dir)
        fix_res(os.path.join(d, 'res'))
        open(stamp, 'w').close()
    return d


def fix_res(res):
    """Rewrites the aapt2-only syntax of an AAR's res so that aapt v1 reads it."""
    if not os.path.isdir(res):
        return
    for sub in os.listdir(res):
        m = re.search(r'-v(\d+)', sub)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, sub))
    macros = {}
    files = []
    for root, _, names in os.walk(res):
        for n in names:
            if n.endswith('.xml'):
                p = os.path.join(root, n)
                files.append(p)
                if os.path.basename(root).startswith('values'):
                    for k, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding='utf-8').read()):
                        macros[k] = v.strip()
    for p in files:
        s = open(p, encoding='utf-8').read()
        o = s
        if os.path.basename(os.path.dirname(p)).startswith('values'):
            s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', s)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
            s = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', s)
            s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                       r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
            s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
        s = re.sub(r'\s*android:lStar="[^"]*"', '', s)
        for _ in range(5):
            s2 = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            if s2 == s:
                break
            s = s2
        if s != o:
            open(p, 'w', encoding='utf-8').write(s)


def manifest_package(d):
    m = os.path.join(d, 'AndroidManifest.xml')
    if os.path.exists(m):
        g = re.search(r'package="([^"]+)"', open(m, encoding='utf-8').read())
        if g:
            return g.group(1)
    return None


def ids_file(out, res_dirs):
    """aapt v1 rejects @id/x before @+id/x: every id of the layouts is declared up front."""
    ids = set()
    for root, _, names in (w for r in res_dirs for w in os.walk(r)):
        for n in names:
            if n.endswith('.xml') and not os.path.basename(root).startswith('values'):
                ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', open(os.path.join(root, n), encoding='utf-8').read()))
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    with open(os.path.join(out, 'values', 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write('    <item type="id" name="%s"/>\n' % i)
        f.write('</resources>\n')


def source_r_packages():
    pk = set()
    for top in ('src/main/java', 'stubs'):
        for root, _, names in os.walk(top):
            for n in names:
                if n.endswith(('.java', '.kt')):
                    s = open(os.path.join(root, n), encoding='utf-8', errors='replace').read()
                    pk.update(re.findall(r'^import\s+([\w.]+)\.R;?\s*$', s, re.M))
    return pk


def main():
    os.makedirs(T, exist_ok=True)
    with open(os.path.join(T, '.android.lock'), 'w') as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        run(sys.argv[1])


def run(framework):
    main_aars = paths('aar-main.txt')
    test_aars = [a for a in paths('aar-test.txt') if a not in main_aars]
    jet = os.path.join(T, 'jetify', 'out')
    classes, test_classes = os.path.join(T, 'classes'), os.path.join(T, 'test-classes')
    for j in sorted(os.listdir(jet)) if os.path.isdir(jet) else []:
        p = os.path.join(jet, j)
        if j.endswith('.aar'):
            main_aars.append(p)
        elif j.endswith('.jar'):
            stamp = os.path.join(T, 'jetify', j + '.unpacked')
            if not os.path.exists(stamp):
                unzip_classes(p, classes)
                open(stamp, 'w').close()
    res_dirs, packages = [], set()
    for a in main_aars:
        d = unpack(a, classes)
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            res_dirs.append(os.path.join(d, 'res'))
        p = manifest_package(d)
        if p:
            packages.add(p)
    for a in test_aars:
        unpack(a, test_classes)

    gen_res = os.path.join(T, 'generated-res')
    ids_file(gen_res, ['src/main/res'] + res_dirs)
    final = os.path.join(T, 'generated-sources', 'r')
    rdir = final + '.new'
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    os.makedirs(os.path.join(T, 'android'), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
    for r in res_dirs:
        cmd += ['-S', r]
    cmd += ['-S', gen_res]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    apk = os.path.join(T, 'android', 'resources.ap_')
    cmd += ['-I', framework, '-J', rdir, '-F', apk + '.new']
    subprocess.run(cmd, check=True)
    os.replace(apk + '.new', apk)

    rjava = os.path.join(rdir, *APP.split('.'), 'R.java')
    s = open(rjava, encoding='utf-8').read()
    s = s.replace('public static final class', 'public static class')
    g = re.search(r'public static final int ColorStateListItem_lStar\s*=\s*(\d+);', s)
    if g:
        s = s.replace('public static class styleable {',
                      'public static class styleable {\n        public static final int ColorStateListItem_android_lStar=%s;' % g.group(1), 1)
    open(rjava, 'w', encoding='utf-8').write(s)
    kinds = re.findall(r'public static class (\w+) \{', s)
    for p in sorted((packages | set(APP_PACKAGES) | source_r_packages()) - {APP}):
        d = os.path.join(rdir, *p.split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, 'R.java'), 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % p)
            for k in kinds:
                f.write('    public static class %s extends %s.R.%s {}\n' % (k, APP, k))
            f.write('}\n')
    shutil.rmtree(final + '.old', ignore_errors=True)
    if os.path.exists(final):
        os.rename(final, final + '.old')
    os.rename(rdir, final)
    shutil.rmtree(final + '.old', ignore_errors=True)


if __name__ == '__main__':
    main()
