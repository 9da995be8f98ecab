#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Copies src/main/java to target/src-main, leaving out the files named in
   build/excluded-sources.txt, so that kotlinc and javac compile the same files.
2. Puts the classes of each AAR dependency (classes.jar, libs/*.jar) into
   target/classes, or target/test-classes for test-only AARs.
3. Links the app's resources with the AARs' resources using Debian's aapt (v1):
   R.java for the app's R packages, one small R per library package (from its
   R.txt, with the app's final ids), and the resource APK Robolectric loads.

Usage: prepare.py <basedir> <android-all jar>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

BASE = os.path.abspath(sys.argv[1])
ANDROID_ALL = sys.argv[2]
TARGET = os.path.join(BASE, 'target')
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.galtetia.one.android'
# Other packages whose code names R without importing the app's R.
EXTRA_R_PACKAGES = ['com.galtetia.login', 'com.galtetia.one', 'app.core', 'com.seldano.chat']
AAR_DIRS = {'main': os.path.join(TARGET, 'aar', 'main'), 'test': os.path.join(TARGET, 'aar', 'test')}
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def log(msg):
    print('[prepare] ' + msg, flush=True)


def run(cmd, **kw):
    result = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        raise SystemExit('[prepare] failed: ' + ' '.join(cmd[:3]) + ' ...')
    return result.stdout


# ---------------------------------------------------------------- sources

def copy_sources():
    src = os.path.join(BASE, 'src', 'main', 'java')
    dest = os.path.join(TARGET, 'src-main')
    excluded = set()
    with open(os.path.join(BASE, 'build', 'excluded-sources.txt'), encoding='utf-8') as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                excluded.add(line)
    wanted = set()
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if rel not in excluded:
                wanted.add(rel)
    for root, _, files in os.walk(dest):
        for name in files:
            path = os.path.join(root, name)
            if os.path.relpath(path, dest) not in wanted:
                os.remove(path)
    for rel in wanted:
        s, d = os.path.join(src, rel), os.path.join(dest, rel)
        if not os.path.exists(d) or os.path.getmtime(d) != os.path.getmtime(s):
            os.makedirs(os.path.dirname(d), exist_ok=True)
            shutil.copy2(s, d)
    log(f'{len(wanted)} source files in the build, {len(excluded)} excluded')


# ---------------------------------------------------------------- AARs

def aar_files(kind):
    folder = AAR_DIRS[kind]
    return sorted(f for f in os.listdir(folder) if f.endswith('.aar')) if os.path.isdir(folder) else []


def unpack_classes(aar, dest):
    """Unpacks the AAR's jars into dest once; returns the paths it unpacked (relative to dest)."""
    listing = os.path.join(TARGET, 'aar', 'unpacked', os.path.basename(aar) + '.files')
    if os.path.exists(listing):
        with open(listing, encoding='utf-8') as f:
            return f.read().splitlines()
    unpacked = []
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for jar in jars:
            tmp = os.path.join(TARGET, 'aar', 'tmp.jar')
            with open(tmp, 'wb') as out:
                out.write(z.read(jar))
            with zipfile.ZipFile(tmp) as j:
                for entry in j.namelist():
                    if (entry.endswith('/') or entry == 'META-INF/MANIFEST.MF'
                            or entry.endswith('module-info.class') or entry.startswith('META-INF/versions/')):
                        continue
                    j.extract(entry, dest)
                    unpacked.append(entry)
            os.remove(tmp)
    os.makedirs(os.path.dirname(listing), exist_ok=True)
    with open(listing, 'w', encoding='utf-8') as f:
        f.write('\n'.join(unpacked) + '\n')
    return unpacked


def remove_stale_classes(keep):
    """Deletes every class file in target/classes that no AAR put there: what the compilers wrote
    last time, including classes of files now excluded, which would otherwise still resolve."""
    classes = os.path.join(TARGET, 'classes')
    keep = set(keep)
    for root, _, files in os.walk(classes):
        for name in files:
            path = os.path.join(root, name)
            if name.endswith('.class') and os.path.relpath(path, classes) not in keep:
                os.remove(path)


def pom_dependencies(aar):
    pom = aar[:-4] + '.pom'
    if not os.path.exists(pom):
        return []
    text = re.sub(r'xmlns="[^"]*"', '', open(pom, encoding='utf-8').read(), count=1)
    root = ET.fromstring(text)
    return [d.findtext('artifactId') for d in root.findall('./dependencies/dependency')]


def artifact_of(aar_name):
    return re.sub(r'-\d[\w.\-]*\.aar$', '', aar_name)


def dependents_first(names):
    """Orders AARs so that each comes before the AARs its POM depends on."""
    paths = {artifact_of(n): os.path.join(AAR_DIRS['main'], n) for n in names}
    order, seen = [], set()

    def visit(artifact):
        if artifact in seen:
            return
        seen.add(artifact)
        for dep in pom_dependencies(paths[artifact]):
            if dep in paths:
                visit(dep)
        order.append(artifact)

    for artifact in sorted(paths):
        visit(artifact)
    return [paths[a] for a in reversed(order)]


# ---------------------------------------------------------------- AAR resources for aapt v1

def patch_values(text):
    """Rewrites aapt2-only syntax of AAR value files into what aapt v1 reads."""
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    for name, value in macros.items():
        text = text.replace('@macro/' + name + '<', value.strip() + '<')
        text = text.replace('"@macro/' + name + '"', '"' + value.strip() + '"')
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\s+[^>]*name="android:[^"]+"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%p?)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<staging-public-group[^>]*>.*?</staging-public-group>', '', text, flags=re.S)
    text = re.sub(r'\s*<staging-public-group-final[^>]*>.*?</staging-public-group-final>', '', text, flags=re.S)
    text = re.sub(r'\s*<public-group[^>]*>.*?</public-group>', '', text, flags=re.S)
    text = re.sub(r'\s*<overlayable[^>]*>.*?</overlayable>', '', text, flags=re.S)
    return text


def patch_file(text, macros):
    for name, value in macros.items():
        text = text.replace('"@macro/' + name + '"', '"' + value + '"')
    return text.replace('"@id/', '"@+id/')


def copy_aar_res(aar, dest):
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not names:
            return None
        macros = {}
        for n in names:
            if '/values' in n and n.endswith('.xml'):
                macros.update((k, v.strip()) for k, v in
                              re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode('utf-8')))
        for n in names:
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = z.read(n)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                text = patch_values(text) if n.split('/')[1].startswith('values') else patch_file(text, macros)
                data = text.encode('utf-8')
            with open(out, 'wb') as f:
                f.write(data)
        r_txt = z.read('R.txt').decode('utf-8') if 'R.txt' in z.namelist() else ''
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    return package, r_txt


# ---------------------------------------------------------------- android.R of API 30+ for aapt v1

def framework_extra():
    """A package named android with each public android.R resource of the
    android-all jar that Debian's API 29 framework-res.apk lacks, at its real id."""
    folder = os.path.join(TARGET, 'android-extra')
    apk = os.path.join(folder, 'android-extra.apk')
    if os.path.exists(apk):
        return apk
    known = set()  # public or private there: aapt can't declare them again
    for line in run(['aapt', 'dump', 'resources', FRAMEWORK_RES]).splitlines():
        m = re.search(r'spec resource 0x[0-9a-f]+ android:\^?(\w+)(?:-private)?/(\S+): flags=', line)
        if m:
            known.add((m.group(1), m.group(2).replace('.', '_')))
    classes = os.path.join(folder, 'classes')
    with zipfile.ZipFile(ANDROID_ALL) as z:
        entries = [n for n in z.namelist() if re.match(r'android/R\$\w+\.class$', n)]
        for n in entries:
            z.extract(n, classes)
    dump = run(['javap', '-constants'] + entries, cwd=classes)
    values, publics, kind = [], [], None
    defaults = {'color': '<color name="{}">#ff000000</color>', 'string': '<string name="{}"></string>',
                'bool': '<bool name="{}">false</bool>', 'dimen': '<dimen name="{}">0dp</dimen>',
                'drawable': '<drawable name="{}">#00000000</drawable>', 'id': '<item type="id" name="{}"/>',
                'integer': '<integer name="{}">0</integer>', 'array': '<array name="{}"/>',
                'attr': '<attr name="{}"/>', 'style': '<style name="{}" parent=""/>'}
    for line in dump.splitlines():
        m = re.match(r'public final class android\.R\$(\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s+public static final int (\w+) = (-?\d+);', line)
        if not m or kind == 'styleable' or (kind, m.group(1)) in known or kind not in defaults:
            continue
        name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
        values.append('  ' + defaults[kind].format(name))
        publics.append(f'  <public type="{kind}" name="{name}" id="0x{int(m.group(2)) & 0xffffffff:08x}"/>')
    res = os.path.join(folder, 'res', 'values')
    os.makedirs(res, exist_ok=True)
    with open(os.path.join(res, 'values.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(values) + '\n</resources>\n')
    with open(os.path.join(res, 'public.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(publics) + '\n</resources>\n')
    with open(os.path.join(folder, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(folder, 'AndroidManifest.xml'),
         '-S', os.path.join(folder, 'res'), '-I', FRAMEWORK_RES, '-F', apk])
    log(f'android-extra: {len(publics)} API 30+ framework resources')
    return apk


# ---------------------------------------------------------------- R classes

def parse_r_txt(text):
    """R.txt lines: '<int|int[]> <type> <name> <value>'."""
    entries = []
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) == 4:
            entries.append(parts)
    return entries


def write_library_r(package, lib_entries, app_ids, out_dir):
    by_type = {}
    for kind, rtype, name, _ in lib_entries:
        key = (rtype, name)
        if key not in app_ids:
            continue
        value = app_ids[key]
        if kind == 'int[]':
            line = f'    public static final int[] {name} = {value};'
        else:
            line = f'    public static final int {name} = {value};'
        by_type.setdefault(rtype, []).append(line)
    lines = [f'package {package};', '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append(f'  public static final class {rtype} {{')
        lines.extend('  ' + l for l in by_type[rtype])
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def resources():
    aars = dependents_first(aar_files('main'))
    res_root = os.path.join(TARGET, 'aar', 'res')
    res_dirs, libraries = [], []
    for aar in aars:
        dest = os.path.join(res_root, os.path.basename(aar)[:-4])
        info_file = os.path.join(dest, 'package.txt')
        if not os.path.exists(info_file):
            shutil.rmtree(dest, ignore_errors=True)
            info = copy_aar_res(aar, dest)
            os.makedirs(dest, exist_ok=True)
            with open(info_file, 'w') as f:
                f.write(info[0] + '\n' + info[1] if info else '')
        with open(info_file) as f:
            content = f.read()
        if content:
            package, r_txt = content.split('\n', 1)
            libraries.append((package, r_txt))
        if os.path.isdir(os.path.join(dest, 'res')):
            res_dirs.append(os.path.join(dest, 'res'))

    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(TARGET, 'aapt')
    os.makedirs(symbols, exist_ok=True)
    manifest = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(TARGET, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-S', os.path.join(BASE, 'src', 'main', 'res')]
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', FRAMEWORK_RES, '-I', framework_extra(), '--min-sdk-version', '23', '--target-sdk-version', '34',
            '--custom-package', APP_PACKAGE, '--extra-packages', ':'.join(EXTRA_R_PACKAGES),
            '-J', gen, '--output-text-symbols', symbols, '-F', apk]
    run(cmd)

    app_ids = {}
    for kind, rtype, name, value in parse_r_txt(open(os.path.join(symbols, 'R.txt')).read()):
        app_ids[(rtype, name)] = value
    done = {APP_PACKAGE} | set(EXTRA_R_PACKAGES)
    for package, r_txt in libraries:
        if package in done:
            continue
        done.add(package)
        write_library_r(package, parse_r_txt(r_txt), app_ids, gen)
    log(f'resources linked: {len(res_dirs)} AAR resource folders, {len(done)} R packages')

    os.makedirs(os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools'), exist_ok=True)
    with open(os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools', 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
                f'android_custom_package={APP_PACKAGE}\n')


def main():
    copy_sources()
    main_aars = aar_files('main')
    unpacked = []
    for name in main_aars:
        unpacked += unpack_classes(os.path.join(AAR_DIRS['main'], name), os.path.join(TARGET, 'classes'))
    remove_stale_classes(unpacked)
    for name in aar_files('test'):
        if name not in main_aars:
            unpack_classes(os.path.join(AAR_DIRS['test'], name), os.path.join(TARGET, 'test-classes'))
    resources()


if __name__ == '__main__':
    main()
