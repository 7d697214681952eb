/*
 * Appends time-stamped text entries to one file per log kind, copying each entry to logcat first.
 * Exceptions are stored as full stack traces built by XinydNetwork.getExceptionAllInfo.
 */
package com.bravalio.platform.android.log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The SDK's local log files, in the app's files folder under "sdk_log". */
public class SDKLog {
    public static final String EXCEPTION_LOG = "SDK_EXCEPTION_LOG";
    public static final String OTHER_LOG = "SDK_OTHER_LOG";

    public static void writeExceptionLog(Exception e) {
        writeTOFile(XinydNetwork.getExceptionAllInfo(e), EXCEPTION_LOG);
    }

    public static void writeOtherLog(String content) {
        writeTOFile(content, OTHER_LOG);
    }

    /** Appends one time-stamped entry; logs instead when there is no activity yet. */
    public static synchronized void writeTOFile(String content, String fileName) {
        // Logcat gets the entry even when no file can be written, so entries made before an
        // activity exists still show somewhere.
        XinydUtils.logE(fileName + ": " + content);
        if (Constant.activity == null) return;
        File dir = new File(Constant.activity.getFilesDir(), "sdk_log");
        if (!dir.exists() && !dir.mkdirs()) return;
        // A new formatter is made on each call because SimpleDateFormat holds mutable state.
        // Locale.US keeps the digits ASCII, and the time is in the device's time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The true argument opens the file in append mode. The method is synchronized, so entries
        // written at the same time land whole and in order.
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(time + " " + content + "\n");
        } catch (Exception ignored) {
            XinydUtils.logE("SDKLog: cannot write " + fileName);
        }
    }
}
