#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml: every resource that src/main/res and the
unpacked apklibs (target/apklib/*/res) define is pinned to the id that the committed R.java gives it,
and every id that a layout or menu declares with @+id is declared in ids.xml.
Run from the project after adding resources (after one build has unpacked the apklibs)."""
import glob, os, re, sys
import xml.etree.ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rjava = "".join(open(f).read() for f in sorted(glob.glob(os.path.join(root, "src/main/java/**/R.java"), recursive=True)))
ids = {}
for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    for n, v in re.findall(r"public static final int (\w+) = (-?\d+);", m.group(2)):
        ids[(m.group(1), n)] = int(v)

res_dirs = [os.path.join(root, "src/main/res")] + sorted(glob.glob(os.path.join(root, "target/apklib/*/res")))
defined, layout_ids, own = {}, set(), set()
value_tags = {"string": "string", "color": "color", "dimen": "dimen", "integer": "integer", "bool": "bool",
              "string-array": "array", "integer-array": "array", "array": "array", "style": "style",
              "attr": "attr", "plurals": "plurals"}
for d in res_dirs:
    for sub in sorted(os.listdir(d)):
        kind = sub.split("-")[0]
        for f in sorted(glob.glob(os.path.join(d, sub, "*"))):
            name = os.path.basename(f)
            if kind == "values":
                if name in ("public.xml", "ids.xml"):
                    continue
                for el in ET.parse(f).getroot().iter():
                    t = value_tags.get(el.tag)
                    if el.tag == "item" and el.get("type"):
                        t = el.get("type")
                    if t and el.get("name") and not el.get("name").startswith("android:"):
                        defined[(t, el.get("name").replace(".", "_"))] = el.get("name")
                        if d == res_dirs[0]:
                            own.add((t, el.get("name").replace(".", "_")))
            else:
                defined[(kind, name.split(".")[0])] = name.split(".")[0]
                if d == res_dirs[0]:
                    own.add((kind, name.split(".")[0]))
                if kind in ("layout", "menu"):
                    found = re.findall(r'@\+id/(\w+)', open(f).read())
                    layout_ids.update(n for n in found if d == res_dirs[0] or ("id", n) in ids)
                    if d == res_dirs[0]:
                        own.update(("id", n) for n in found)
defined.update((("id", n), n) for n in layout_ids)
missing = sorted(k for k in own if k not in ids)
if missing:
    sys.exit("not in R.java: " + ", ".join("%s/%s" % k for k in missing))
# the apklibs' resources that no R.java names are left to aapt
defined = {k: v for k, v in defined.items() if k in ids}
values = os.path.join(root, "src/main/res/values")
with open(os.path.join(values, "ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in sorted(layout_ids))
    out.write("</resources>\n")
with open(os.path.join(values, "public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, defined[(t, n)], ids[(t, n)]) for t, n in sorted(defined))
    out.write("</resources>\n")
