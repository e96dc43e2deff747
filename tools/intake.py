#!/usr/bin/env python3
"""Takes into the build every left-out Java file that now compiles.

Run after `mvn compile` (target/classes then holds the AARs' classes and the files in the build).
It compiles the left-out Java files against them with javac, drops each file that has an error, and
again, until what is left compiles; then takes those files' lines off left-out.txt. Kotlin files stay
for the build to try.   tools/intake.py [FOLDER-PREFIX ...]   (only files under these folders)
"""
import os, re, subprocess, sys, tempfile

os.chdir(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
SRC = 'src/main/java/'


def ant_regex(pattern):
    out = ''
    i = 0
    while i < len(pattern):
        if pattern.startswith('**/', i):
            out += '(?:.*/)?'; i += 3
        elif pattern.startswith('**', i):
            out += '.*'; i += 2
        elif pattern[i] == '*':
            out += '[^/]*'; i += 1
        elif pattern[i] == '?':
            out += '[^/]'; i += 1
        else:
            out += re.escape(pattern[i]); i += 1
    if pattern.endswith('/'):
        out += '.*'
    return re.compile(out + '$')


lines = open('left-out.txt').read().splitlines()
patterns = [(l, ant_regex(l)) for l in lines if l.strip() and not l.startswith('#')]
files = sorted(os.path.relpath(os.path.join(d, f), SRC)
               for d, _, fs in os.walk(SRC) for f in fs if f.endswith('.java'))
prefixes = sys.argv[1:]
cands = [f for f in files if any(r.match(f) for _, r in patterns)
         and (not prefixes or any(f.startswith(p) for p in prefixes))]
if not os.path.exists('target/cp.txt') or os.path.getmtime('target/cp.txt') < os.path.getmtime('pom.xml'):
    subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-DincludeScope=compile',
                    '-Dmdep.outputFile=target/cp.txt'],
                   check=True, stdout=subprocess.DEVNULL)
cp = open('target/cp.txt').read().strip() + ':target/classes'
out = tempfile.mkdtemp(prefix='intake-')
err_re = re.compile(r'^' + re.escape(SRC) + r'(.+?\.java):\d+: error:', re.M)
while cands:
    with open(out + '/files.txt', 'w') as f:
        f.write('\n'.join(SRC + c for c in cands))
    r = subprocess.run(['javac', '-J-Xmx8g', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-implicit:none',
                        '-XDshould-stop.ifError=FLOW', '-Xmaxerrs', '1000000', '-sourcepath', '',
                        '-d', out + '/classes', '-cp', cp, '@' + out + '/files.txt'],
                       capture_output=True, text=True)
    bad = set(err_re.findall(r.stdout + r.stderr))
    print(f'{len(cands)} tried, {len(bad)} with errors', file=sys.stderr)
    if not bad:
        if r.returncode != 0:
            sys.exit((r.stdout + r.stderr)[-3000:])
        break
    cands = [c for c in cands if c not in bad]
taken = set(cands)
kept = [l for l in lines if not (l in taken or l.replace('?', '$') in taken)]
open('left-out.txt', 'w').write(''.join(l + '\n' for l in kept))
print(f'taken in: {len(taken)} files; left out: {len(kept)} lines')
