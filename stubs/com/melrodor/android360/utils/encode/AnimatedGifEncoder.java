/*
 * Stand-in for the public-domain AnimatedGifEncoder the app bundled (not in the tree): writes an
 * endlessly looping GIF89a, one frame per addFrame, each with its own colour table (a fixed
 * 6x7x6 colour cube) and LZW-compressed pixels.
 */
package com.melrodor.android360.utils.encode;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a GIF89a that always loops for ever and maps every frame onto a fixed 6x7x6 colour cube,
 * whereas the public AnimatedGifEncoder builds each frame's palette by NeuQuant quantisation and
 * loops only after setRepeat.
 */
public class AnimatedGifEncoder {

    private OutputStream out;
    private boolean started;
    private boolean firstFrame = true;
    /**
     * Every frame waits 10 hundredths of a second, since this stub has no setDelay or setFrameRate
     * as the public class has.
     */
    private int delayCs = 10;

    public boolean start(OutputStream os) {
        out = os;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public boolean addFrame(Bitmap image) {
        if (!started || image == null)
            return false;
        try {
            int w = image.getWidth(), h = image.getHeight();
            if (firstFrame) {
                writeShort(w);
                writeShort(h);
                // The public class writes a global colour table with the first frame, while here
                // every frame carries a local table instead.
                out.write(0x00); // no global colour table
                out.write(0);
                out.write(0);
                // NETSCAPE2.0 block: loop for ever
                out.write(new byte[] {0x21, (byte) 0xff, 0x0b});
                writeString("NETSCAPE2.0");
                out.write(new byte[] {3, 1, 0, 0, 0});
                firstFrame = false;
            }
            // graphic control extension: the frame's delay
            out.write(new byte[] {0x21, (byte) 0xf9, 4, 0});
            writeShort(delayCs);
            out.write(new byte[] {0, 0});
            // image descriptor with a local colour table of 256 entries
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            out.write(0x87);
            for (int i = 0; i < 256; i++) {
                int r = i < 252 ? (i / 42) * 51 : 0, g = i < 252 ? ((i / 6) % 7) * 255 / 6 : 0, b = i < 252 ? (i % 6) * 51 : 0;
                out.write(r);
                out.write(g);
                out.write(b);
            }
            int[] argb = new int[w * h];
            image.getPixels(argb, 0, w, 0, 0, w, h);
            byte[] indexed = new byte[w * h];
            for (int i = 0; i < argb.length; i++) {
                int p = argb[i];
                int r = ((p >> 16) & 0xff) * 5 / 255, g = ((p >> 8) & 0xff) * 6 / 255, b = (p & 0xff) * 5 / 255;
                indexed[i] = (byte) (r * 42 + g * 6 + b);
            }
            writeLzw(indexed, 8);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started)
            return false;
        started = false;
        try {
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The pixels as LZW codes packed into sub-blocks of at most 255 bytes. */
    private void writeLzw(byte[] pixels, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        int clear = 1 << minCodeSize, end = clear + 1;
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
        int next = end + 1, codeSize = minCodeSize + 1;
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        int bitBuffer = 0, bitCount = 0;
        int prefix = -1;
        java.util.ArrayList<int[]> codes = new java.util.ArrayList<>();
        codes.add(new int[] {clear, codeSize});
        for (byte pb : pixels) {
            int k = pb & 0xff;
            if (prefix < 0) {
                prefix = k;
                continue;
            }
            Integer found = table.get((prefix << 8) | k);
            if (found != null) {
                prefix = found;
                continue;
            }
            codes.add(new int[] {prefix, codeSize});
            if (next < 4096) {
                table.put((prefix << 8) | k, next++);
                if (next >= (1 << codeSize) && codeSize < 12)
                    codeSize++;
            } else {
                codes.add(new int[] {clear, codeSize});
                table.clear();
                next = end + 1;
                codeSize = minCodeSize + 1;
            }
            prefix = k;
        }
        if (prefix >= 0)
            codes.add(new int[] {prefix, codeSize});
        codes.add(new int[] {end, codeSize});
        for (int[] c : codes) {
            bitBuffer |= c[0] << bitCount;
            bitCount += c[1];
            while (bitCount >= 8) {
                data.write(bitBuffer & 0xff);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }
        if (bitCount > 0)
            data.write(bitBuffer & 0xff);
        byte[] bytes = data.toByteArray();
        for (int i = 0; i < bytes.length; i += 255) {
            int n = Math.min(255, bytes.length - i);
            out.write(n);
            out.write(bytes, i, n);
        }
        out.write(0);
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++)
            out.write((byte) s.charAt(i));
    }
}
