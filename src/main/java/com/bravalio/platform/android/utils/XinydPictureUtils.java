/*
 * Finds an app drawable by its resource name and returns it either as a Drawable or as a decoded
 * Bitmap, with 0 from getId meaning the name was not found.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/** Images of the app's drawables, looked up by name. */
public class XinydPictureUtils {

    /** null when the app has no drawable of that name. */
    public static Drawable getDrawableFromResource(Context context, String name) {
        int id = getId(context, name);
        // The context's theme resolves any theme attributes the drawable refers to.
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    /** null when the app has no drawable of that name. */
    public static Bitmap getBitmapFromResource(Context context, String name) {
        int id = getId(context, name);
        // decodeResource returns null when the resource cannot be decoded as an image, for example
        // a vector drawable.
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    private static int getId(Context context, String name) {
        // getIdentifier returns 0 when nothing matches, and 0 is never a valid resource id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
