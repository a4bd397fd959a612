#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml): every resource under src/main/res that a
first-commit R class (src/main/java/**/R.java) gives a value is pinned to that value, so that the
generated wa.android.yonyoucrm.R and the first-commit R classes share one id space.
Run by hand after adding resources; its output is committed."""
import os, re, collections
top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
java, res = os.path.join(top, 'src/main/java'), os.path.join(top, 'src/main/res')


def strip(s):
    return re.sub(r'//[^\n]*', '', re.sub(r'/\*.*?\*/', '', s, flags=re.S))


values = {}
for d, _, fs in os.walk(java):
    for f in fs:
        if f != 'R.java':
            continue
        s = strip(open(os.path.join(d, f), encoding='utf-8').read())
        for m in re.finditer(r'public static final class (\w+)\s*\{(.*?)\n\s*\}', s, re.S):
            if m.group(1) == 'styleable':
                continue
            for a in re.finditer(r'(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*[;,]', m.group(2)):
                values[(m.group(1), a.group(1))] = int(a.group(2), 0)

written, ids = set(), set()
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            written.add((kind, f.split('.')[0]))
            continue
        if f in ('public.xml', 'ids.xml'):
            continue
        for tag, name in re.findall(r'<(string|color|dimen|style|string-array|integer-array|array|attr|bool|integer|declare-styleable|plurals)\s[^>]*?name="([^"]+)"', text):
            t = {'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals'}.get(tag, tag)
            if t != 'declare-styleable':
                written.add((t, name.replace('.', '_')))
        for t, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
            written.add((t, name))
        for name in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
            written.add((name[1], name[0]))
        for name in re.findall(r'<attr\s+name="(\w+)"\s+format', text):
            written.add(('attr', name))
written |= {('id', i) for i in ids}
rev = {(t, n.replace('.', '_')): n for t, n in written}
pins = sorted((values[k], k) for k in rev if k in values)
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/public_xml.py: ids of the first-commit R classes. -->\n<resources>\n')
    for v, (t, n) in pins:
        o.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, rev[(t, n)], v))
    o.write('</resources>\n')
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/public_xml.py: the view ids of the layouts. -->\n<resources>\n')
    for i in sorted(ids):
        o.write('    <item type="id" name="%s"/>\n' % i)
    o.write('</resources>\n')
print(len(pins), 'pinned of', len(written), 'written')
