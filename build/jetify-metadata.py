#!/usr/bin/env python3
"""Finishes the jetify step: jarjar rewrites class references but not the strings of Kotlin's @Metadata, which
kotlinc reads (koin-android-viewmodel's would still name android.arch.lifecycle.ViewModel). Rewrites every UTF-8
constant of the jar's classes that starts with an old support-library name, in place."""
import struct, sys, zipfile

RULES = [(b"android/arch/lifecycle/", b"androidx/lifecycle/"), (b"android/arch/core/", b"androidx/arch/core/"),
         (b"android/support/v4/app/Fragment", b"androidx/fragment/app/Fragment")]

def rename(s):
    for old, new in RULES:
        s = s.replace(b"L" + old, b"L" + new)
        if s.startswith(old):
            s = new + s[len(old):]
    return s

def rewrite(data):
    out, pos = [data[:10]], 10
    count = struct.unpack(">H", data[8:10])[0]
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            s = rename(data[pos + 3:pos + 3 + n])
            out.append(bytes([1]) + struct.pack(">H", len(s)) + s)
            pos += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[pos:pos + size])
            pos += size
            if tag in (5, 6):
                i += 1
        i += 1
    out.append(data[pos:])
    return b"".join(out)

src = sys.argv[1]
with zipfile.ZipFile(src) as z:
    entries = [(info, z.read(info)) for info in z.infolist()]
with zipfile.ZipFile(src, "w", zipfile.ZIP_DEFLATED) as z:
    for info, data in entries:
        if info.filename.endswith(".class") and (b"android/arch/" in data or b"android/support/" in data):
            data = rewrite(data)
        z.writestr(info, data)
