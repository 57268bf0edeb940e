/*
 * Part of the local server stand-in (see LocalServer): makes the small media files it serves,
 * solid-colour PNG images and animated GIFs (one solid colour per frame), written in the formats'
 * own encodings.
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Media {

    private Media() {
    }

    /** A colour from a name, so that each item gets its own. */
    public static int colorOf(String name) {
        int h = name.hashCode();
        return 0xff000000 | (0x40 + ((h >> 16) & 0x7f)) << 16 | (0x40 + ((h >> 8) & 0x7f)) << 8 | (0x40 + (h & 0x7f));
    }

    /** A w x h PNG of one colour (0xAARRGGBB). */
    public static byte[] png(int w, int h, int argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(argb >> 16);
                    raw.write(argb >> 8);
                    raw.write(argb);
                    raw.write(argb >>> 24);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                packed.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[]{8, 6, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    /**
     * An animated GIF89a, w x h, one frame per colour (0xRRGGBB), delay in 1/100 s, looping.
     * LZW with 8-bit codes: a clear code every 250 literals keeps the code width at 9 bits.
     */
    public static byte[] gif(int w, int h, int[] colors, int delayCs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('G');
        out.write('I');
        out.write('F');
        out.write('8');
        out.write('9');
        out.write('a');
        short16(out, w);
        short16(out, h);
        out.write(0xf7); // global colour table, 256 entries
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            int c = i < colors.length ? colors[i] : 0;
            out.write(c >> 16);
            out.write(c >> 8);
            out.write(c);
        }
        // NETSCAPE2.0 loop extension
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        out.write("NETSCAPE2.0".getBytes(StandardCharsets.US_ASCII), 0, 11);
        out.write(3);
        out.write(1);
        short16(out, 0);
        out.write(0);
        for (int f = 0; f < colors.length; f++) {
            out.write(0x21);
            out.write(0xf9);
            out.write(4);
            out.write(0x04); // dispose: do not dispose
            short16(out, delayCs);
            out.write(0);
            out.write(0);
            out.write(0x2c);
            short16(out, 0);
            short16(out, 0);
            short16(out, w);
            short16(out, h);
            out.write(0);
            out.write(8); // LZW minimum code size
            byte[] data = lzw(w * h, f);
            for (int i = 0; i < data.length; i += 255) {
                int n = Math.min(255, data.length - i);
                out.write(n);
                out.write(data, i, n);
            }
            out.write(0);
        }
        out.write(0x3b);
        return out.toByteArray();
    }

    private static void short16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    private static byte[] lzw(int pixels, int index) {
        final int clear = 256;
        final int end = 257;
        BitWriter bits = new BitWriter();
        bits.write(clear, 9);
        int run = 0;
        for (int i = 0; i < pixels; i++) {
            if (run == 250) {
                bits.write(clear, 9);
                run = 0;
            }
            bits.write(index, 9);
            run++;
        }
        bits.write(end, 9);
        return bits.finish();
    }

    private static final class BitWriter {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer;
        int count;

        void write(int code, int width) {
            buffer |= code << count;
            count += width;
            while (count >= 8) {
                out.write(buffer & 0xff);
                buffer >>>= 8;
                count -= 8;
            }
        }

        byte[] finish() {
            if (count > 0) {
                out.write(buffer & 0xff);
            }
            return out.toByteArray();
        }
    }
}
