"""Points a class file's references to the old Android support library at AndroidX, as Android's
build does for libraries published against the support library (SmartRefreshLayout's AARs): the
class names in the constant pool's strings are renamed, nothing else changes."""
import struct

# Old package prefix -> AndroidX prefix (class names in internal form), longest first.
RENAMES = sorted({
    'android/support/annotation/': 'androidx/annotation/',
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
    'android/support/v4/content/': 'androidx/core/content/',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/': 'androidx/core/view/',
    'android/support/v4/widget/NestedScrollView': 'androidx/core/widget/NestedScrollView',
    'android/support/v4/app/': 'androidx/fragment/app/',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
}.items(), key=lambda kv: -len(kv[0]))


def rename(text):
    for old, new in RENAMES:
        text = text.replace(old, new)
    return text


def jetify(data):
    """The class file [data] with its support-library names renamed; other files unchanged."""
    if data[:4] != b'\xca\xfe\xba\xbe' or b'android/support/' not in data:
        return data
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    pos, index = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = rename(data[pos + 3:pos + 3 + length].decode('latin-1')).encode('latin-1')
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])
