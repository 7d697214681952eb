/*
 * Reads a serialized nine-patch chunk, scales its padding and x/y division offsets to screen
 * pixels through ChatUtils.ui2px, can mirror it horizontally, and writes the new values into a
 * copy of the bytes so the copy can serve as a replacement chunk. Padding lands in the static
 * mPaddings rect, which each successful call overwrites and every caller shares, so getPaddingRect
 * reflects the latest call. The caller's array is left unchanged.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public static Rect mPaddings = new Rect();
    public int[] mDivX, mDivY, mColor;
    public byte[] mData;

    private static void checkDivCount(int length) {
        // Division counts must be non-zero and even: 2 or 4 pass, while 0 or 3 make deserialize
        // return null.
        if (length == 0 || (length & 0x01) != 0) {
            throw new IllegalStateException("invalid nine-patch: " + length);
        }
    }

    public static Rect getPaddingRect(boolean reverse, int width, byte[] chunk) {
        NinePatchChunk patchChunk = deserialize(reverse, width, chunk);
        // On success this is the shared mPaddings object itself, not a copy.
        if (patchChunk == null) {
            return new Rect();
        } else {
            return mPaddings;
        }
    }

    /**
     * Null when the chunk cannot be read, as deserialize returns null.
     */
    public static byte[] getFlipNinePatchChunk(boolean reverse, int width, byte[] chunk) {
        NinePatchChunk patchChunk = deserialize(reverse, width, chunk);
        return patchChunk == null ? null : patchChunk.mData;

    }

    public static NinePatchChunk deserialize(boolean reverse, int width, byte[] data) {
        NinePatchChunk chunk = new NinePatchChunk();
        chunk.mData = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            chunk.mData[i] = data[i];
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        // A null return here or at the count check happens before mPaddings is touched, so it
        // keeps the previous call's values.
        if (buffer.get() == 0)
            return null; // is not serialized
        chunk.mDivX = new int[buffer.get()];
        chunk.mDivY = new int[buffer.get()];
        chunk.mColor = new int[buffer.get()];
        try{
            checkDivCount(chunk.mDivX.length);
            checkDivCount(chunk.mDivY.length);
        } catch (Exception e) {
            return null;
        }

        // These two ints are skipped and keep their original bytes in the copy.
        buffer.getInt();
        buffer.getInt();
        // Padding values are scaled and written back into the copied chunk data
        int top = ChatUtils.ui2px(buffer.getInt());
        // updateByte writes at pos + 1, so 11 targets bytes 12–15, the first padding int; 15, 19
        // and 23 cover the next three. With reverse, the first two swap places.
        updateByte(reverse ? 15 : 11, top, chunk.mData);
        int bottom = ChatUtils.ui2px(buffer.getInt());
        updateByte(reverse ? 11 : 15, bottom, chunk.mData);
        // With reverse, the first two padding values swap sides in mPaddings too.
        if (reverse) {
            mPaddings.right = top;
            mPaddings.left = bottom;
        } else {
            mPaddings.left = top;
            mPaddings.right = bottom;
        }
        mPaddings.top = ChatUtils.ui2px(buffer.getInt());
        updateByte(19, mPaddings.top, chunk.mData);
        mPaddings.bottom = ChatUtils.ui2px(buffer.getInt());
        updateByte(23, mPaddings.bottom, chunk.mData);
        buffer.getInt();

        // updateByte writes at pos + 1, so 31 targets byte 32, the first x division; the loop then
        // moves curPos past all x divisions to where the y divisions start, 31 + 4 × count.
        int curPos = 31;

        for (int i = 0; i < chunk.mDivX.length; i++) {
            curPos += 4;
        }

        // When reversed, the horizontal divs are mirrored against the width
        for (int i = 0; i < chunk.mDivX.length; i++) {
            int w = ChatUtils.ui2px(buffer.getInt());
            if (reverse) {
                // Mirrored values go into reversed slots so the order stays ascending: with a
                // scale of 1, width 100 and divisions 10 and 30 give 70 and 90.
                chunk.mDivX[chunk.mDivX.length - i - 1] = width - w;
                updateByte(curPos-(chunk.mDivX.length-(chunk.mDivX.length -i - 1))*4, width-w, chunk.mData);
            } else {
                chunk.mDivX[i] = w;
                updateByte(curPos-(chunk.mDivX.length-i)*4, w,chunk.mData);
            }
        }
        for (int i = 0; i < chunk.mDivY.length; i++) {
            chunk.mDivY[i] = ChatUtils.ui2px(buffer.getInt());
            updateByte(curPos, chunk.mDivY[i], chunk.mData);
            curPos += 4;
        }

        // Colors are read but neither scaled nor written, so the copy keeps them as they were.
        for (int i = 0; i < chunk.mColor.length; i++) {
            chunk.mColor[i] = buffer.getInt();
        }
        return chunk;
    }

    /**
     * Stores value at pos + 1 to pos + 4, low byte first: 0x01020304 is written as 04 03 02 01.
     */
    private static void updateByte(int pos, int value, byte[] chunk) {
        byte[] bytes = intToByte(value);
        for (int i = 0; i < 4; i++) {
            chunk[i + 1 + pos] = bytes[i];
        }
    }

    private static byte[] intToByte(int a) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (a & 0xff);
        bytes[1] = (byte) ((a >> 8) & 0xff);
        bytes[2] = (byte) ((a >> 16) & 0xff);
        bytes[3] = (byte) ((a >> 24) & 0xff);
        return bytes;
    }
}
