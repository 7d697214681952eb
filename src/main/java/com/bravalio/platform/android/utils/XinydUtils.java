/*
 * Wraps logcat under one tag, looks up SDK texts by language with a fallback, and scales
 * design-space pixel sizes to the current screen. The design is 1080 by 1980, and its two edges
 * swap in landscape, so each ratio always compares like edges.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bravalio.platform.android.Constant;

import java.util.HashMap;

public class XinydUtils {
    private static final String TAG = "XinydSDK";
    /** Design size: 1080 on the short edge, 1980 on the long one. */
    private static final float DESIGN_SHORT = 1080f, DESIGN_LONG = 1980f;

    /** SDK texts by key, per language; "en" serves every language without its own table. */
    private static final HashMap<String, HashMap<String, String>> messages = new HashMap<>();

    static {
        HashMap<String, String> en = new HashMap<>();
        en.put("download_complete", "Download complete");
        en.put("unknown_error", "Unknown error");
        messages.put("en", en);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static String getMessage(String key) {
        HashMap<String, String> table = messages.get(Constant.language);
        // Falls back to "en" in two cases: when Constant.language has no table of its own, and
        // when its table lacks the key. Languages are matched exactly, so "en_US" falls back. A
        // key missing from "en" as well is returned unchanged.
        if (table == null || !table.containsKey(key)) table = messages.get("en");
        String text = table.get(key);
        return text == null ? key : text;
    }

    /** px of the design width, scaled to the screen's width. */
    public static int getPXWidth(Activity activity, int px) {
        // The cast truncates. Example: a screen 2340 px wide in landscape gives a ratio of
        // 2340/1980 ≈ 1.18, so 100 becomes 118.
        return (int) (px * scales(activity)[0]);
    }

    /** px of the design height, scaled to the screen's height. */
    public static int getPXHeight(Activity activity, int px) {
        return (int) (px * scales(activity)[1]);
    }

    public static int ui2pxMin(int px) {
        // Needs Constant.activity to be set; the scale comes from whichever activity is current.
        return ui2pxMin(Constant.activity, px);
    }

    /** px of the design, scaled by the smaller of the two ratios so that it fits both edges. */
    public static int ui2pxMin(Activity activity, int px) {
        float[] s = scales(activity);
        // Example: a 2340×1080 landscape screen gives ratios 1.18 and 1.0, so 100 stays 100 and
        // fits the short edge.
        return (int) (px * Math.min(s[0], s[1]));
    }

    private static float[] scales(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        float designWidth = landscape ? DESIGN_LONG : DESIGN_SHORT;
        float designHeight = landscape ? DESIGN_SHORT : DESIGN_LONG;
        return new float[]{dm.widthPixels / designWidth, dm.heightPixels / designHeight};
    }
}
