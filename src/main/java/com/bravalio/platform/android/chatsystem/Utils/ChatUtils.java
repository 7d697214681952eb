/*
 * Shared helpers for the chat screens: log output, scaling design sizes to pixels against a 1080
 * by 1980 reference screen, formatting message times and countdowns, color parsing, and image
 * loading through the platform picture utilities with Constant.activity as context. ui2px computes
 * its scale factors from the activity's display on first use and caches them in static fields, so
 * Constant.activity must be set before that first call and later screen changes are not picked up.
 * getPXWidth reuses the cached width factor without computing it.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ChatUtils {
    private static String TAG = "ChatSystem";
    private static SimpleDateFormat currDaySdf = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat dateSdf;
    private static SimpleDateFormat deDateSdf;
    private static float scale = 0;
    private static float scaleWidth = 0;

    public static void log(String msg) {
        XinydUtils.logE("ChatSystem === " + msg);
    }

    /**
     * Returns 0 for any input until ui2px has run once, since scaleWidth starts at 0 and is set
     * only there.
     */
    public static int getPXWidth(int dp) {
        return (int)(dp * scaleWidth);
    }

    /** dp转PX */
    public static int ui2px(int dp) {
        // Computed once; the factors stay cached while the class is loaded, and rotating the
        // screen afterwards does not recompute them.
        if (scale == 0) {
            WindowManager wm = Constant.activity.getWindowManager();
            int orientation = Constant.activity.getResources().getConfiguration().orientation;
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // These defaults apply only when the orientation is neither landscape nor portrait.
            int screenWidth = 1980, screenHeight = 1080;
            // In landscape the display's width and height are swapped, so the values are measured
            // as if the device were upright before comparing with the portrait reference.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenWidth = dm.heightPixels;
                screenHeight = dm.widthPixels;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            // The smaller factor wins so scaled sizes fit both directions: a 720x1280 portrait
            // screen gives 0.667 and about 0.646, so ui2px(40) is (int)25.86 = 25.
            final float widthScale = screenWidth / 1080f;
            final float heightScale = screenHeight / 1980f;
            scaleWidth = widthScale;
            scale = Math.min(widthScale, heightScale);
            log("scale: " + scale);
        }
        return (int)(dp * scale);
    }

    /**
     * timeStamp is in seconds, and 0 gives an empty string. A stamp from today (same year, month
     * and day) shows only HH:mm; any other shows date and time. Any exception yields "".
     */
    public static String formatTimeStamp(long timeStamp) {
        if (timeStamp == 0)
            return "";
        // Seconds to milliseconds, as Calendar and SimpleDateFormat expect.
        timeStamp *= 1000;
        try {
            long currentTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeStamp);
            SimpleDateFormat dfDate;
            // Same calendar day in the device's default time zone, not the last 24 hours: a stamp
            // from 23:59 yesterday shows the full date even a minute later.
            if (calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                dfDate = currDaySdf;
            } else {
                if (dateSdf == null) {
                    initDateSdf();
                }
                if (Constant.language.equals("de_DE")) {
                    dfDate = deDateSdf;
                } else {
                    dfDate = dateSdf;
                }
            }
            return dfDate.format(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void initDateSdf() {
        dateSdf = new SimpleDateFormat("MM/dd/yy HH:mm");
        deDateSdf = new SimpleDateFormat("dd/MM/yy HH:mm");
    }

    /** Formats a duration in milliseconds as d:hh:mm:ss. */
    public static String formatTimeInterval(long millis) {
        if (millis == 0)
            return "";
        try {
            // Each unit starts as a total and is reduced by the next larger unit's total before
            // that total is itself reduced, so the order of the three subtractions matters.
            // 90061000 ms gives 1 day, 25 h, 1501 min and 90061 s, then 1 s, 1 min and 1 h, so the
            // result is "1:01:01:01".
            long day = TimeUnit.MILLISECONDS.toDays(millis);
            long hour = TimeUnit.MILLISECONDS.toHours(millis);
            long minute = TimeUnit.MILLISECONDS.toMinutes(millis);
            long second = TimeUnit.MILLISECONDS.toSeconds(millis);
            second -= TimeUnit.MINUTES.toSeconds(minute);
            minute -= TimeUnit.HOURS.toMinutes(hour);
            hour -= TimeUnit.DAYS.toHours(day);
            return day + ":" + timeFormat((int)hour) + ":" + timeFormat((int)minute) + ":" + timeFormat((int)second);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Pads 0 to 9 to two digits (7 gives "07"); 10 and above, and negative values, come back
     * unchanged.
     */
    public static String timeFormat(int time) {
        return ((time >= 0 && time < 10) ? "0" + time : time + "");
    }

    /**
     * Falls back to defaultColor when Color.parseColor rejects the string, an empty one included.
     */
    public static int parseColor(String colorStr, int defaultColor) {
        try {
            return Color.parseColor(colorStr);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    public static Bitmap getBitmapFromResource(String path) {
        return XinydPictureUtils.getBitmapFromResource(Constant.activity, path);
    }

    public static Drawable getDrawableFromResource(String path) {
        return XinydPictureUtils.getDrawableFromResource(Constant.activity, path);
    }
}
