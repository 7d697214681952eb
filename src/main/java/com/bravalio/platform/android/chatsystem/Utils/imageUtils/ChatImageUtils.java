/*
 * Draws up to four bitmaps into one square ARGB_8888 bitmap of fixed side, each into its own cell,
 * cropped around its centre to the cell's shape so no image is stretched out of proportion.
 */
package com.bravalio.platform.android.chatsystem.Utils.imageUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class ChatImageUtils {
    /** Side of the combined group avatar, in pixels. */
    private static final int SIZE = 200;

    /**
     * One square group avatar from the first four images: one fills it; two share it left and
     * right; three give a left half and two right quarters; four give two by two quarters. Each
     * image is centre-cropped to its cell; a null image (failed download) leaves its cell empty.
     */
    public static Bitmap combineImage(ArrayList<Bitmap> bitmaps) {
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // More than four are ignored; an empty list falls to the four-cell branch, draws nothing
        // and returns a blank square.
        int count = Math.min(bitmaps.size(), 4);
        int h = SIZE / 2;
        Rect[] cells;
        if (count == 1) {
            cells = new Rect[]{new Rect(0, 0, SIZE, SIZE)};
        } else if (count == 2) {
            cells = new Rect[]{new Rect(0, 0, h, SIZE), new Rect(h, 0, SIZE, SIZE)};
        } else if (count == 3) {
            cells = new Rect[]{new Rect(0, 0, h, SIZE), new Rect(h, 0, SIZE, h), new Rect(h, h, SIZE, SIZE)};
        } else {
            cells = new Rect[]{new Rect(0, 0, h, h), new Rect(h, 0, SIZE, h),
                    new Rect(0, h, h, SIZE), new Rect(h, h, SIZE, SIZE)};
        }
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap == null) continue;
            canvas.drawBitmap(bitmap, centreCrop(bitmap, cells[i]), cells[i], paint);
        }
        return result;
    }

    /** The largest part of the bitmap, around its centre, with the cell's aspect ratio. */
    private static Rect centreCrop(Bitmap bitmap, Rect cell) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int w = bw;
        // Try the full width first: a 300 x 200 bitmap in a 100 x 200 cell would need height 600,
        // too tall, so h becomes 200 and w 100, giving Rect(100, 0, 200, 200).
        int h = bw * cell.height() / cell.width();
        if (h > bh) {
            h = bh;
            w = bh * cell.width() / cell.height();
        }
        // Half of the leftover margin on each side centres the crop; an odd margin rounds down.
        int left = (bw - w) / 2;
        int top = (bh - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
