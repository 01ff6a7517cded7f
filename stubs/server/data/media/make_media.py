#!/usr/bin/env python3
"""Writes the stand-in server's placeholder media into this folder (run once; the output is committed).
Solid-colour PNGs for posters, backdrops, stills, cast pictures and icons; a tiny HLS playlist with one
empty MPEG-TS segment (PAT + PMT only, no samples); a WebVTT subtitle."""
import os, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))


def png(name, w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    rows = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))
    open(os.path.join(HERE, name), "wb").write(data)


def crc32_mpeg(data):
    crc = 0xFFFFFFFF
    for b in data:
        crc ^= b << 24
        for _ in range(8):
            crc = ((crc << 1) ^ 0x04C11DB7) if crc & 0x80000000 else crc << 1
            crc &= 0xFFFFFFFF
    return crc


def ts_packet(pid, section):
    body = b"\x00" + section + struct.pack(">I", crc32_mpeg(section))
    head = bytes([0x47, 0x40 | (pid >> 8), pid & 0xFF, 0x10])
    return (head + body).ljust(188, b"\xff")


# posters / backdrops: movies m101-m108, shows s201-s202, episode stills e301-e308
colours = [(200, 60, 60), (60, 160, 70), (60, 90, 200), (220, 170, 40), (150, 70, 180), (40, 170, 170),
           (230, 110, 30), (110, 110, 110)]
for i, c in enumerate(colours):
    png("m%d.png" % (101 + i), 40, 60, c)
    png("e%d.png" % (301 + i), 64, 36, tuple(v // 2 + 60 for v in c))
png("s201.png", 40, 60, (20, 60, 120))
png("s202.png", 40, 60, (160, 40, 90))
png("cast.png", 32, 32, (240, 200, 160))
png("placeholder.png", 40, 60, (200, 200, 200))

pat = bytes([0x00, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00])
# the PMT names one ID3 stream (type 0x15) on PID 0x100: its format is known without samples, so an HLS player can
# prepare (an AAC stream, 0x0F, with no frames leaves ExoPlayer's HLS preparation unfinished: "Loading finished before
# preparation is complete")
pmt = bytes([0x02, 0xB0, 0x12, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE1, 0x00, 0xF0, 0x00, 0x15, 0xE1, 0x00, 0xF0, 0x00])
open(os.path.join(HERE, "segment.ts"), "wb").write(ts_packet(0, pat) + ts_packet(0x1000, pmt))
open(os.path.join(HERE, "playlist.m3u8"), "w").write(
    "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n"
    "#EXTINF:1.0,\nsegment.ts\n#EXT-X-ENDLIST\n")
open(os.path.join(HERE, "subtitle.vtt"), "w").write(
    "WEBVTT\n\n00:00:00.000 --> 00:00:01.000\nStand-in subtitle\n")
