#!/usr/bin/env python3
"""Merges the app's res folder and the AARs' into one folder that Debian's aapt (API 29) links.

Usage: merge-res.py OUT FRAMEWORK_ATTRS RES_DIR...  (RES_DIR in priority order: the first definition wins)
What aapt rejects is rewritten as ../shared/BUILD-NOTES.md found: <id> tags become <item type="id">, an attr
already defined elsewhere is kept once (later definitions inside a styleable become bare references), a styleable
defined twice is merged into the first, other duplicates are dropped, and android:* attributes newer than the
framework (the names in FRAMEWORK_ATTRS) are removed.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

out, fw_file, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
fw = set(open(fw_file).read().split())
ANDROID = '{http://schemas.android.com/apk/res/android}'
for prefix, uri in [('android', ANDROID[1:-1]), ('app', 'http://schemas.android.com/apk/res-auto'),
                    ('tools', 'http://schemas.android.com/tools'),
                    ('xliff', 'urn:oasis:names:tc:xliff:document:1.2')]:
    ET.register_namespace(prefix, uri)
NEW_ATTR = re.compile(r'\s+android:(\w+)="[^"]*"')
DROPPED_TAGS = {'public', 'public-group', 'staging-public-group', 'staging-public-group-final', 'overlayable', 'macro'}


def too_new(name):
    return name.startswith('android:') and name[len('android:'):] not in fw


def defines(attr):
    return attr.get('format') is not None or len(attr) > 0


seen, attrs, styleables, trees = set(), set(), {}, []
for index, res in enumerate(res_dirs):
    for folder in sorted(os.listdir(res)):
        source = os.path.join(res, folder)
        if not os.path.isdir(source):
            continue
        target = os.path.join(out, folder)
        os.makedirs(target, exist_ok=True)
        for name in sorted(os.listdir(source)):
            path = os.path.join(source, name)
            if not folder.startswith('values'):
                dest = os.path.join(target, name)
                if os.path.exists(dest):
                    continue
                if name.endswith('.xml'):
                    text = open(path, encoding='utf-8').read()
                    text = NEW_ATTR.sub(lambda m: '' if m.group(1) not in fw else m.group(0), text)
                    open(dest, 'w', encoding='utf-8').write(text)
                else:
                    with open(path, 'rb') as src, open(dest, 'wb') as dst:
                        dst.write(src.read())
                continue
            root = ET.parse(path).getroot()
            for el in list(root):
                tag = el.tag if isinstance(el.tag, str) else ''
                if tag == 'id':
                    el.tag, tag = 'item', 'item'
                    el.set('type', 'id')
                if tag in DROPPED_TAGS or not tag:
                    root.remove(el)
                    continue
                key_name = el.get('name')
                if tag == 'attr':
                    if key_name in attrs:
                        root.remove(el)
                    elif defines(el):
                        attrs.add(key_name)
                    continue
                if tag == 'declare-styleable':
                    for child in list(el):
                        child_name = child.get('name', '')
                        if too_new(child_name):
                            el.remove(child)
                        elif child_name in attrs and defines(child):
                            for grandchild in list(child):
                                child.remove(grandchild)
                            child.attrib = {'name': child_name}
                        elif defines(child) and not child_name.startswith('android:'):
                            attrs.add(child_name)
                    first = styleables.get(key_name)
                    if first is None:
                        styleables[key_name] = el
                    else:
                        known = {child.get('name') for child in first}
                        for child in el:
                            if child.get('name') not in known:
                                first.append(child)
                        root.remove(el)
                    continue
                if tag == 'style':
                    for item in list(el):
                        if too_new(item.get('name', '')):
                            el.remove(item)
                kind = el.get('type') if tag == 'item' else ('array' if tag.endswith('-array') else tag)
                key = (folder, kind, key_name)
                if key in seen:
                    root.remove(el)
                else:
                    seen.add(key)
            trees.append((os.path.join(target, '%03d-%s' % (index, name)), root))

for path, root in trees:
    if len(root):
        ET.ElementTree(root).write(path, encoding='utf-8', xml_declaration=True)
