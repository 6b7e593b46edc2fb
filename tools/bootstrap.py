#!/usr/bin/env python3
"""Prepares the Maven build of the Android app; run it before mvn (idempotent, quick the second time).

1. Maven puts no AAR on a class path, and the androidx POMs name their AAR dependencies as jars. This
   writes a build extension (build/repo) that maps <type>aar</type> to the jar extension, then asks
   Maven for the test class path until it resolves: each g:a:jar:v it can't find is fetched from
   Maven Central as an AAR, and its classes.jar is installed in build/repo under its own coordinates
   beside its own POM. Each AAR's res/, manifest and R.txt are kept in build/aar.
2. Compiles src/main/res with the libraries' resources by Debian's aapt against Debian's
   framework-res.apk into build/resources.ap_ (Robolectric loads it), with the libraries' R classes
   in build/gen; the app's own R is the committed src/main/java/br/com/brivevel/R.java, and its ids
   are checked against aapt's.
"""
import hashlib, io, os, re, shutil, subprocess, sys, urllib.request, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.join(ROOT, 'build')
REPO = os.path.join(BUILD, 'repo')
AARS = os.path.join(BUILD, 'aar')
CENTRAL = 'https://repo.maven.apache.org/maven2'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'br.com.brivevel'

HANDLER = '''<component-set><components><component>
<role>org.apache.maven.artifact.handler.ArtifactHandler</role><role-hint>aar</role-hint>
<implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation>
<configuration><type>aar</type><extension>jar</extension><language>java</language>
<addedToClasspath>true</addedToClasspath></configuration>
</component></components></component-set>
'''


def install(group, artifact, version, jar_bytes, pom_bytes):
    """Writes one artifact into the file repository, with checksums and metadata."""
    folder = os.path.join(REPO, *group.split('.'), artifact, version)
    os.makedirs(folder, exist_ok=True)
    for ext, data in (('jar', jar_bytes), ('pom', pom_bytes)):
        path = os.path.join(folder, f'{artifact}-{version}.{ext}')
        with open(path, 'wb') as f:
            f.write(data)
        with open(path + '.sha1', 'w') as f:
            f.write(hashlib.sha1(data).hexdigest())
    parent = os.path.dirname(folder)
    versions = sorted(v for v in os.listdir(parent) if os.path.isdir(os.path.join(parent, v)))
    metadata = (f'<?xml version="1.0" encoding="UTF-8"?>\n<metadata><groupId>{group}</groupId>'
                f'<artifactId>{artifact}</artifactId><versioning><release>{versions[-1]}</release><versions>'
                + ''.join(f'<version>{v}</version>' for v in versions)
                + '</versions><lastUpdated>20260101000000</lastUpdated></versioning></metadata>\n').encode()
    with open(os.path.join(parent, 'maven-metadata.xml'), 'wb') as f:
        f.write(metadata)
    with open(os.path.join(parent, 'maven-metadata.xml.sha1'), 'w') as f:
        f.write(hashlib.sha1(metadata).hexdigest())


def write_handler():
    buffer = io.BytesIO()
    with zipfile.ZipFile(buffer, 'w') as jar:
        jar.writestr('META-INF/plexus/components.xml', HANDLER)
    pom = ('<project><modelVersion>4.0.0</modelVersion><groupId>br.com.brivevel.build</groupId>'
           '<artifactId>aar-handler</artifactId><version>1.0</version></project>\n').encode()
    install('br.com.brivevel.build', 'aar-handler', '1.0', buffer.getvalue(), pom)


def fetch(url):
    with urllib.request.urlopen(url, timeout=120) as response:
        return response.read()


def install_aar(group, artifact, version):
    base = f'{CENTRAL}/{group.replace(".", "/")}/{artifact}/{version}/{artifact}-{version}'
    print(f'  AAR {group}:{artifact}:{version}', flush=True)
    aar = zipfile.ZipFile(io.BytesIO(fetch(base + '.aar')))
    names = aar.namelist()
    classes = aar.read('classes.jar') if 'classes.jar' in names else empty_jar()
    install(group, artifact, version, classes, fetch(base + '.pom'))
    keep = os.path.join(AARS, group, artifact, version)
    shutil.rmtree(keep, ignore_errors=True)
    os.makedirs(keep)
    for name in names:
        if name.startswith('res/') or name in ('AndroidManifest.xml', 'R.txt'):
            if not name.endswith('/'):
                aar.extract(name, keep)


def empty_jar():
    buffer = io.BytesIO()
    zipfile.ZipFile(buffer, 'w').close()
    return buffer.getvalue()


def resolve_class_path():
    """Runs Maven until the test class path resolves; returns its entries."""
    out_file = os.path.join(BUILD, 'classpath.txt')
    for _ in range(10):
        run = subprocess.run(['mvn', '-B', '-f', os.path.join(ROOT, 'pom.xml'), 'dependency:build-classpath',
                              '-Dmdep.includeScope=test', f'-Dmdep.outputFile={out_file}'],
                             capture_output=True, text=True)
        if run.returncode == 0:
            with open(out_file) as f:
                return f.read().strip().split(os.pathsep)
        missing = set(re.findall(r'([\w.\-]+):([\w.\-]+):jar:([\w.\-]+)', ''.join(
            line for line in run.stdout.splitlines(True)
            if 'could not be resolved' in line or 'Could not find artifact' in line)))
        missing = {m for m in missing if m[0] != 'br.com.brivevel'}
        if not missing:
            sys.stdout.write(run.stdout[-6000:])
            sys.exit('bootstrap: Maven could not resolve the class path')
        for group, artifact, version in sorted(missing):
            install_aar(group, artifact, version)
    sys.exit('bootstrap: class path still unresolved after 10 rounds')


def clean_res(source, target):
    """Copies a library's res/ into a form Debian's aapt (API 29) can read."""
    for folder in os.listdir(source):
        qualifiers = re.findall(r'-v(\d+)', folder)
        if qualifiers and int(qualifiers[-1]) >= 30:
            continue
        os.makedirs(os.path.join(target, folder), exist_ok=True)
        for name in os.listdir(os.path.join(source, folder)):
            with open(os.path.join(source, folder, name), 'rb') as f:
                data = f.read()
            if name.endswith('.xml'):
                text = data.decode('utf-8')
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'\s+android:lStar="[^"]*"|<attr name="android:lStar"[^>]*/>', '', text)
                data = text.encode('utf-8')
            with open(os.path.join(target, folder, name), 'wb') as f:
                f.write(data)


def library_activities(manifest):
    """The <activity/> entries of a library manifest, with their class names made absolute."""
    with open(manifest, encoding='utf-8') as f:
        text = f.read()
    package = re.search(r'package="([^"]+)"', text).group(1)
    entries = re.findall(r'<activity\b(?:[^>]*?/>|.*?</activity>)', text, re.S)
    return package, [re.sub(r'android:name="\.', f'android:name="{package}.', e) for e in entries]


def aar_libraries(class_path):
    """The kept AAR folders of the class path's entries that Maven took from build/repo. A jar that
    another checkout's bootstrap put in the local repository is fetched again here for its res/."""
    libraries = []
    for entry in class_path:
        folder, name = os.path.split(entry)
        remote = os.path.join(folder, '_remote.repositories')
        if not os.path.isfile(remote) or f'{name}>aar-classes=' not in open(remote).read():
            continue
        version = os.path.basename(folder)
        artifact = os.path.basename(os.path.dirname(folder))
        with open(os.path.join(folder, f'{artifact}-{version}.pom'), encoding='utf-8') as f:
            group = re.search(r'<groupId>([^<]+)', re.sub(r'<parent>.*?</parent>', '', f.read(), flags=re.S)).group(1)
        keep = os.path.join(AARS, group, artifact, version)
        if not os.path.isdir(keep):
            install_aar(group, artifact, version)
        libraries.append(keep)
    return libraries


def compile_resources(class_path):
    libraries = aar_libraries(class_path)
    cleaned = os.path.join(BUILD, 'aapt-res')
    shutil.rmtree(cleaned, ignore_errors=True)
    res_args, packages, activities = [], [], []
    for index, keep in enumerate(libraries):
        package, entries = library_activities(os.path.join(keep, 'AndroidManifest.xml'))
        activities += entries
        if os.path.isdir(os.path.join(keep, 'res')):
            target = os.path.join(cleaned, str(index))
            clean_res(os.path.join(keep, 'res'), target)
            res_args += ['-S', target]
        r_txt = os.path.join(keep, 'R.txt')
        if os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0 and package not in packages:
            packages.append(package)
    with open(os.path.join(ROOT, 'src/main/AndroidManifest.xml'), encoding='utf-8') as f:
        manifest = f.read()
    manifest = manifest.replace('</application>', '\n'.join(activities) + '\n    </application>')
    merged = os.path.join(BUILD, 'AndroidManifest.xml')
    with open(merged, 'w', encoding='utf-8') as f:
        f.write(manifest)
    gen = os.path.join(BUILD, 'gen')
    generated = os.path.join(BUILD, 'gen-all')
    for folder in (gen, generated):
        shutil.rmtree(folder, ignore_errors=True)
        os.makedirs(folder)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', merged,
               '-S', os.path.join(ROOT, 'src/main/res'), *res_args, '-I', FRAMEWORK,
               '-F', os.path.join(BUILD, 'resources.ap_'), '-J', generated]
    if packages:
        command += ['--extra-packages', ':'.join(packages)]
    subprocess.run(command, check=True)
    app_r = os.path.join(generated, *APP_PACKAGE.split('.'), 'R.java')
    check_app_ids(app_r)
    os.remove(app_r)
    for folder, _, files in os.walk(generated):
        for name in files:
            target = os.path.join(gen, os.path.relpath(folder, generated))
            os.makedirs(target, exist_ok=True)
            shutil.move(os.path.join(folder, name), os.path.join(target, name))


def check_app_ids(generated_r):
    committed = open(os.path.join(ROOT, 'src/main/java', *APP_PACKAGE.split('.'), 'R.java')).read()
    made = open(generated_r).read()
    wanted = re.findall(r'class (\w+) \{|int (\w+) = (0x[0-9a-f]+);', committed)
    section, have = None, {}
    for block in re.finditer(r'class (\w+) \{(.*?)\n    \}', made, re.S):
        for name, value in re.findall(r'int (\w+)=(0x[0-9a-f]+);', block.group(2)):
            have[(block.group(1), name)] = value
    for kind, name, value in wanted:
        if kind:
            section = kind
        elif have.get((section, name)) != value:
            sys.exit(f'bootstrap: R.{section}.{name} is {have.get((section, name))} in aapt, {value} committed')


def main():
    os.makedirs(BUILD, exist_ok=True)
    write_handler()
    with open(os.path.join(ROOT, 'pom.xml'), 'rb') as f:
        pom_hash = hashlib.sha1(f.read()).hexdigest()
    stamp = os.path.join(BUILD, 'pom.sha1')
    class_path_file = os.path.join(BUILD, 'classpath.txt')
    if os.path.isfile(stamp) and open(stamp).read() == pom_hash and os.path.isfile(class_path_file):
        class_path = open(class_path_file).read().strip().split(os.pathsep)
    else:
        class_path = resolve_class_path()
        with open(stamp, 'w') as f:
            f.write(pom_hash)
    compile_resources(class_path)
    print('bootstrap: class path and resources ready')


if __name__ == '__main__':
    main()
