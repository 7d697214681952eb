/*
 * Builds PNG files byte by byte in memory for image tests, optionally with a compiled nine-patch
 * chunk, and wraps them as MockWebServer responses. Both public builders feed the private png
 * method. That method deflates the pixel rows, then writes the signature and the IHDR, optional
 * npTc, IDAT and IEND chunks, each through chunk with its length and CRC. waitFor idles the
 * Robolectric main looper against the wall clock, because downloads finish on other threads. find
 * walks a view tree to locate a view by class.
 */
package com.bravalio.platform.android.chatsystem.images;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** PNGs made in memory, and waiting for the chat's background downloads. */
final class TestImages {
    private TestImages() {
    }

    /** A w x h PNG, its left half one colour and its right half another (ARGB). */
    static byte[] png(int w, int h, int left, int right) {
        return png(w, h, left, right, null);
    }

    /**
     * The same as a compiled nine-patch (an npTc chunk, as aapt writes it): stretchable columns
     * xDivs and rows yDivs, and the given padding (left, right, top, bottom).
     */
    static byte[] ninePatchPng(int w, int h, int left, int right, int[] xDivs, int[] yDivs, int[] padding) {
        // One colour entry per stretch region: for example, 2 xDivs and 2 yDivs give 3 x 3 = 9
        // entries.
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        // The fixed 32 bytes are 4 single bytes, 2 ints, 4 padding ints and 1 more int (4 + 8 + 16
        // + 4). So padding must hold exactly four values, or the buffer comes out short or
        // overflows.
        ByteBuffer b = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors));
        b.put((byte) 0).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
        b.putInt(0).putInt(0);
        for (int p : padding) b.putInt(p);
        b.putInt(0);
        for (int x : xDivs) b.putInt(x);
        for (int y : yDivs) b.putInt(y);
        for (int i = 0; i < colors; i++) b.putInt(1); // no single colour
        return png(w, h, left, right, b.array());
    }

    private static byte[] png(int w, int h, int left, int right, byte[] npTc) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                // Each scanline opens with a filter-type byte; 0 means the row's bytes are stored
                // unfiltered.
                z.write(0);
                for (int x = 0; x < w; x++) {
                    // With w = 300, columns 0–149 take left and 150–299 take right; with an odd
                    // width such as 3, only column 0 is left.
                    int c = x < w / 2 ? left : right;
                    // write(int) keeps only the low 8 bits, so the bytes go out as red, green,
                    // blue, then alpha. For example, 0xFFFF0000 becomes FF 00 00 FF.
                    z.write(c >> 16);
                    z.write(c >> 8);
                    z.write(c);
                    z.write(c >>> 24);
                }
            }
            // Closing flushes and finishes the deflate stream; raw is complete only after this.
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            // IHDR gives width and height, then 8-bit samples with colour type 6 (RGBA), which
            // matches the four bytes written per pixel.
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h)
                    .put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
            // When present, the nine-patch chunk sits between IHDR and IDAT.
            if (npTc != null) chunk(out, "npTc", npTc);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        // The CRC covers the chunk type and data but not the length field, as the PNG format
        // requires.
        crc.update(type.getBytes());
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes());
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static MockResponse image(byte[] png) {
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
    }

    /** Runs the main looper until the downloads have come back and condition holds (5 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Uses wall-clock time rather than the looper's fake clock, because the downloads run on
        // real background threads.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // An exception thrown by condition propagates straight out of waitFor.
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The short sleep gives the download threads real time to make progress before the
            // next idle.
            Thread.sleep(20);
        }
    }

    /** The first view of the given class under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first and checks each view before its children, so root itself wins
        // when it matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
