#!/usr/bin/env python3
"""Build step: compiles src/main/res with aapt, pinning every resource to the number R.java gives it.

usage: aapt.py BASEDIR TARGETDIR APK
Writes TARGETDIR/pinned/values/public.xml from R.java (only for resources that exist, plus an <item type="id">
for every R.id), runs aapt with it, and fails when the R that aapt writes (TARGETDIR/aapt-r, never compiled)
differs from R.java, naming each entry to copy into R.java.
"""
import glob, os, re, subprocess, sys

base, target, apk = sys.argv[1:4]
res = os.path.join(base, 'src/main/res')
rjava = os.path.join(base, 'src/main/java/org/quavoto/matrix/plugin/social/R.java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def read_r(path):
    ids, cur = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cur = m.group(1)
            continue
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
        if m and cur:
            ids[(cur, m.group(1))] = int(m.group(2), 16)
    return ids


def existing():
    have = set()
    for d in glob.glob(os.path.join(res, '*')):
        kind = os.path.basename(d).split('-')[0]
        for f in glob.glob(os.path.join(d, '*')):
            name = os.path.basename(f).split('.')[0]
            if kind == 'values':
                text = open(f, encoding='utf-8').read()
                for tag, n in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|integer|bool|item type="id"|declare-styleable|plurals)\s+name="([^"]+)"', text):
                    t = {'string-array': 'array', 'integer-array': 'array', 'item type="id"': 'id', 'declare-styleable': 'styleable'}.get(tag, tag)
                    have.add((t, n.replace('.', '_')))
            else:
                have.add((kind, name))
                if kind == 'layout' or kind == 'menu':
                    for n in re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()):
                        have.add(('id', n))
    return have


r = read_r(rjava)
have = existing()
pinned = os.path.join(target, 'pinned/values')
os.makedirs(pinned, exist_ok=True)
with open(os.path.join(pinned, 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n), v in sorted(r.items(), key=lambda kv: kv[1]):
        if t == 'id':
            out.write('  <item type="id" name="%s"/>\n' % n)
        if t == 'id' or (t, n) in have:
            out.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, v))
    out.write('</resources>\n')

gen = os.path.join(target, 'aapt-r')
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
       '-S', os.path.join(target, 'pinned'), '-I', FRAMEWORK, '-F', apk, '-J', gen]
if os.path.isdir(res):
    cmd[-8:-8] = ['-S', res]
assets = os.path.join(target, 'map2d/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
subprocess.run(cmd, check=True)

got = read_r(glob.glob(os.path.join(gen, '**/R.java'), recursive=True)[0])
bad = []
for k, v in sorted(got.items()):
    if k[0] == 'styleable':
        continue
    if k not in r:
        bad.append('add to R.java: %s.%s = 0x%08x' % (k[0], k[1], v))
    elif r[k] != v:
        bad.append('number differs: %s.%s R.java 0x%08x, aapt 0x%08x' % (k[0], k[1], r[k], v))
if bad:
    print('\n'.join(bad))
    sys.exit('aapt.py: R.java and the resources disagree (%d entries)' % len(bad))
