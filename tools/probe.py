#!/usr/bin/env python3
"""Developer tool: compile the build's sources plus some candidate files with kotlinc and javac (no Maven),
print the errors per file, and with --fix take into the build (out of pom.xml's exclusion list) every candidate
that compiles together with the rest.

  python3 tools/probe.py com/cydelor/common            # build + every excluded file under that prefix: errors
  python3 tools/probe.py --fix com/cydelor/common      # drop failing candidates until the rest compiles; edit pom.xml
  python3 tools/probe.py --fix --all                   # the same with every excluded file as a candidate

Needs one `mvn -B -q generate-sources` first (AAR classes, R classes, stubs), and again after res/ or stubs/ change.
"""
import argparse, collections, fnmatch, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
POM = os.path.join(ROOT, 'pom.xml')
T = os.path.join(ROOT, 'target')
M2 = os.path.expanduser('~/.m2/repository')
KV = '2.2.21'

ap = argparse.ArgumentParser()
ap.add_argument('prefixes', nargs='*')
ap.add_argument('--all', action='store_true')
ap.add_argument('--fix', action='store_true')
ap.add_argument('--rounds', type=int, default=30)
ap.add_argument('--xmx', default='3g')
ap.add_argument('--quiet', action='store_true')
ap.add_argument('--recheck', action='store_true', help='files already in the build are candidates too (after a merge)')
a = ap.parse_args()

EXCL = re.compile(r'^(\s*)<exclude>([^<]+)</exclude>\s*$')

def main_block(lines):
    """indexes of the <exclude> lines of the main sources (the first <excludes> block)"""
    end = next(i for i, l in enumerate(lines) if '</excludes>' in l)
    return [i for i, l in enumerate(lines[:end]) if EXCL.match(l)]

def excludes():
    lines = open(POM).read().split('\n')
    return [EXCL.match(lines[i]).group(2) for i in main_block(lines)]

def all_files():
    out = []
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if f.endswith(('.kt', '.java')):
                out.append(os.path.relpath(os.path.join(d, f), SRC))
    return sorted(out)

def excluded(path, pats):
    return any(fnmatch.fnmatch(path, p) or (p.endswith('/**') and path.startswith(p[:-2])) for p in pats)

def classpath():
    cpf = os.path.join(T, 'probe-cp.txt')
    if not os.path.exists(cpf) or os.path.getmtime(cpf) < os.path.getmtime(POM):
        subprocess.run(['mvn', '-B', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpf,
                        '-Dmdep.includeScope=compile'], cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    return os.path.join(T, 'classes') + ':' + open(cpf).read().strip()

def jar(g, a_, v):
    return os.path.join(M2, *g.split('.'), a_, v, f'{a_}-{v}.jar')

def compiler_cp():
    jars = [jar('org.jetbrains.kotlin', n, KV) for n in
            ['kotlin-compiler-embeddable', 'kotlin-stdlib', 'kotlin-script-runtime', 'kotlin-daemon-embeddable']]
    jars += [jar('org.jetbrains.kotlin', 'kotlin-reflect', '1.6.10')]
    jars += [jar('org.jetbrains.intellij.deps', 'trove4j', '1.0.20200330'),
             jar('org.jetbrains.kotlinx', 'kotlinx-coroutines-core-jvm', '1.8.0'),
             jar('org.jetbrains', 'annotations', '13.0')]
    return ':'.join(j for j in jars if os.path.exists(j))

def stage(files):
    st = os.path.join(T, 'probe', 'src')
    shutil.rmtree(st, ignore_errors=True)
    shutil.rmtree(os.path.join(T, 'probe', 'jout'), ignore_errors=True)
    for f in files:
        os.makedirs(os.path.dirname(os.path.join(st, f)), exist_ok=True)
        shutil.copyfile(os.path.join(SRC, f), os.path.join(st, f))
    return st

KERR = re.compile(r'^(?:e: file://)?(\S+?\.(?:kt|java)):(\d+):(\d+):? (?:error: )?(.*)$')
JERR = re.compile(r'^(\S+\.java):(\d+): error: (.*)$')

def mentions(kt_files, names):
    pat = re.compile(r'\b(' + '|'.join(map(re.escape, names)) + r')\b')
    return any(pat.search(open(os.path.join(SRC, f), encoding='utf-8', errors='replace').read()) for f in kt_files)

def compile_(files, skip_kotlin=False):
    st = stage(files)
    roots = [st, os.path.join(T, 'generated-sources/r'), os.path.join(T, 'generated-sources/stubs')]
    roots = [r for r in roots if os.path.isdir(r)]
    cp = classpath()
    kout, jout = os.path.join(T, 'probe', 'kout'), os.path.join(T, 'probe', 'jout')
    errs = collections.defaultdict(list)
    kt = [f for f in files if f.endswith('.kt')]
    if not skip_kotlin:
        shutil.rmtree(kout, ignore_errors=True)
        cmd = ['java', '-Xmx' + a.xmx, '-cp', compiler_cp(), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
               '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-api-version', '2.0', '-nowarn',
               '-Xnullability-annotations=@android.annotation:warn',
               '-Xplugin=' + jar('org.jetbrains.kotlin', 'kotlin-parcelize-compiler', KV),
               '-classpath', cp, '-d', kout] + roots
        r = subprocess.run(cmd, capture_output=True, text=True, cwd=ROOT)
        for line in (r.stdout + r.stderr).splitlines():
            m = KERR.match(line)
            if m:
                errs[m.group(1)].append(f'{m.group(2)}: {m.group(4)}')
        if r.returncode and not errs:
            sys.exit('kotlinc failed:\n' + (r.stdout + r.stderr)[-3000:])
    if not errs:
        javas = []
        for r_ in roots:
            for d, _, fs in os.walk(r_):
                javas += [os.path.join(d, f) for f in fs if f.endswith('.java')]
        if javas:
            os.makedirs(jout, exist_ok=True)
            argf = os.path.join(T, 'probe', 'javac.args')
            open(argf, 'w').write('\n'.join(javas))
            r = subprocess.run(['javac', '-J-Xmx' + a.xmx, '-d', jout, '-cp', kout + ':' + cp, '-proc:none', '-nowarn',
                                '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs', '100000', '@' + argf],
                               capture_output=True, text=True)
            for line in (r.stdout + r.stderr).splitlines():
                m = JERR.match(line)
                if m:
                    errs[m.group(1)].append(f'{m.group(2)}: {m.group(3)}')
            if r.returncode and not errs:
                sys.exit('javac failed:\n' + (r.stdout + r.stderr)[-3000:])
    st_ = os.path.join(T, 'probe', 'src') + '/'
    out = {}
    for p, e in errs.items():
        p = os.path.abspath(os.path.join(ROOT, p))
        out.setdefault(p[len(st_):] if p.startswith(st_) else p, []).extend(e)
    return out

def write_pom(new_excl):
    lines = open(POM).read().split('\n')
    idx = main_block(lines)
    indent = EXCL.match(lines[idx[0]]).group(1) if idx else '                '
    new = [f'{indent}<exclude>{p}</exclude>' for p in sorted(new_excl)]
    lines[idx[0]:idx[-1] + 1] = new
    open(POM, 'w').write('\n'.join(lines))

pats = excludes()
files = all_files()
base = [f for f in files if not excluded(f, pats)]
cands = [f for f in files if excluded(f, pats) and (a.all or any(f.startswith(p) for p in a.prefixes))]
if a.recheck:
    base, cands = [], base + cands
print(f'probe: {len(base)} files in the build, {len(cands)} candidates')
rounds = 0
skip_kotlin = False
while True:
    errs = compile_(base + cands, skip_kotlin)
    bad = {f for f in errs if f in cands}
    other = {f: e for f, e in errs.items() if f not in cands}
    if not a.quiet or not a.fix:
        for f in sorted(errs):
            print(f'== {f}')
            for e in errs[f][:40]:
                print('   ', e)
    print(f'probe: {len(errs)} files with errors ({len(bad)} candidates)')
    if not a.fix or not errs:
        break
    if other and not bad:
        print('probe: errors in files already in the build; nothing changed')
        sys.exit(1)
    cands = [f for f in cands if f not in bad]
    # kotlinc again only if a dropped file is Kotlin, or a Kotlin file names a dropped Java class
    kt_left = [f for f in base + cands if f.endswith('.kt')]
    skip_kotlin = all(f.endswith('.java') for f in bad) and not mentions(
        kt_left, [os.path.basename(f)[:-5].split('.')[0] for f in bad])
    if a.quiet:
        print('   dropped: ' + ' '.join(sorted(bad)))
    rounds += 1
    if rounds >= a.rounds:
        sys.exit('probe: too many rounds')
if a.fix and not errs:
    inc = set(cands)
    # keep the other patterns; list the remaining excluded files one by one
    new_excl = [f for f in files if (excluded(f, pats) or a.recheck) and f not in inc]
    write_pom(new_excl)
    print(f'probe: {len(inc)} files taken into the build; {len(new_excl)} stay excluded')
