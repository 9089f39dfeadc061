#!/usr/bin/env python3
"""Writes the placeholder mipmaps (plain shapes, RGBA PNG) into src/main/res/mipmap-xhdpi."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(__file__), "..", "src", "main", "res", "mipmap-xhdpi")

def png(name, w, h, pixel):
    rows = b"".join(b"\0" + b"".join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))
    with open(os.path.join(OUT, name + ".png"), "wb") as f:
        f.write(data)

CLEAR = (0, 0, 0, 0)
def disc(rgb, n):  # a filled circle of colour rgb on a clear square n x n
    return lambda x, y: rgb + (255,) if (x - n / 2 + .5) ** 2 + (y - n / 2 + .5) ** 2 <= (n / 2) ** 2 else CLEAR

png("icon", 96, 96, disc((0, 187, 255), 96))                 # app and notification icon: blue disc
png("live_suc", 160, 160, disc((46, 160, 67), 160))          # success: green disc
png("live_fail", 160, 160, disc((220, 50, 47), 160))         # failure: red disc
png("welcome", 240, 321, lambda x, y: (0, 187, 255, 255))    # welcome image: solid blue
# return button: a white left-pointing arrowhead at its left (the word "返回" is the button's text)
png("btn_base_child_return", 96, 96,
    lambda x, y: (255, 255, 255, 255) if 8 <= x <= 28 and abs(y - 48) <= (x - 8) else CLEAR)
