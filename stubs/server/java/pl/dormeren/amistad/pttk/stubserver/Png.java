/*
 * Paints an RGB pixel buffer with clipped rectangles and a 3×5 bitmap font, then encodes it as a
 * PNG of IHDR, one zlib-compressed IDAT and IEND, with each row stored unfiltered.
 */
package pl.dormeren.amistad.pttk.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** An RGB picture drawn with filled rectangles and a 3×5 digit font, written as PNG. */
final class Png {
    private static final String GLYPHS = "0123456789/-.,";
    private static final String[] FONT = {
        "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001", "111100111001111",
        "111100111101111", "111001001001001", "111101111101111", "111101111001111", "001001010100100", "000000111000000",
        "000000000000010", "000000000010100"
    };

    final int width, height;
    private final byte[] rgb;

    Png(int width, int height, int color) {
        this.width = width;
        this.height = height;
        rgb = new byte[width * height * 3];
        rect(0, 0, width, height, color);
    }

    void rect(int x, int y, int w, int h, int color) {
        for (int yy = Math.max(0, y); yy < Math.min(height, y + h); yy++)
            for (int xx = Math.max(0, x); xx < Math.min(width, x + w); xx++) {
                int p = (yy * width + xx) * 3;
                rgb[p] = (byte) (color >> 16);
                rgb[p + 1] = (byte) (color >> 8);
                rgb[p + 2] = (byte) color;
            }
    }

    /** Draws the digits, '/', '-', '.' and ',' of [text] centred, each font pixel [scale] pixels wide. */
    void text(String text, int scale, int color) {
        int x = (width - (text.length() * 4 - 1) * scale) / 2, y = (height - 5 * scale) / 2;
        for (char c : text.toCharArray()) {
            // A character outside GLYPHS draws nothing but still takes its four-pixel cell.
            int g = GLYPHS.indexOf(c);
            for (int bit = 0; g >= 0 && bit < 15; bit++)
                if (FONT[g].charAt(bit) == '1') rect(x + bit % 3 * scale, y + bit / 3 * scale, scale, scale, color);
            x += 4 * scale;
        }
    }

    byte[] encode() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    z.write(rgb, y * width * 3, width * 3);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A light colour of its own for every seed. */
    static int pastel(long seed) {
        long h = seed * 0x9E3779B97F4A7C15L;
        return (int) (0xA0A0A0 | (h >>> 40) & 0x5F5F5F);
    }
}
