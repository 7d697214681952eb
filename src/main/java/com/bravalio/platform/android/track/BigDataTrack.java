/*
 * Holds the shared tracking state: one worker thread that runs blocking uploads in the order they
 * were submitted, a per-process counter for request ids, and a server clock offset that
 * XinydNetwork updates and event ids read. Each event id joins the device id, the calibrated time,
 * a request id and an index.
 */
package com.bravalio.platform.android.track;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tracking: one background thread for the SDK's tracking and APM traffic, event ids and the
 * clock events are stamped with.
 */
public class BigDataTrack {

    /**
     * One thread, so uploads reach the server in the order they were made.
     */
    public static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * The data topic the game's tracking and APM data are filed under; the host sets it.
     */
    public static String topic = "";

    /**
     * The counter starts at 0, so the first id handed out is 1. The atomic increment keeps ids
     * unique across threads.
     */
    private static final AtomicLong experimentReqId = new AtomicLong();

    /**
     * Platform server time minus local time, in ms; 0 until a platform response carried a Date.
     */
    private static volatile long serverTimeOffset;

    /**
     * Sends one APM report to the platform server ("apm/upload") on the tracking thread. The
     * result is only logged.
     */
    public static void uploadApmData(final String data, final int requestCode) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The form is built inside the task, on the tracking thread. The call blocks that
                // thread until a reply or a timeout, which holds back every later upload.
                HashMap<String, String> requestInfo = new HashMap<String, String>();
                requestInfo.put("request_code", String.valueOf(requestCode));
                requestInfo.put("data", data);
                XinydUtils.logD("apm upload " + requestCode + ": "
                        + XinydNetwork.makeApiRequestCurrThread(requestInfo, "apm/upload"));
            }
        });
    }

    /**
     * 1, 2, 3, ... for this process.
     */
    public static long getAnIncreaseExperimentReqId() {
        return experimentReqId.incrementAndGet();
    }

    /**
     * Unique per device: device id, calibrated time, request id and the index of the event within
     * that request.
     */
    public static String generateEventId(long reqId, int index) {
        // Example: device "d1", calibrated time 5000, request 3 and index 0 give "d1-5000-3-0".
        return Constant.deviceID + "-" + calibrateLocalTime() + "-" + reqId + "-" + index;
    }

    /**
     * Local time in ms, moved to the platform server's clock.
     */
    public static long calibrateLocalTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    /**
     * A platform response's Date (whole seconds) received at local time receivedAt. Clocks that
     * agree within that second keep offset 0.
     */
    public static void onServerTime(long serverDate, long receivedAt) {
        // The Date header drops milliseconds, so 500 is added to aim at the middle of that second.
        // Example: a header of 10000 received at 10300 gives offset 200, which is under 1000, so 0
        // is stored. The same header received at 7000 gives 3500, which is stored.
        long offset = serverDate + 500 - receivedAt;
        serverTimeOffset = Math.abs(offset) < 1000 ? 0 : offset;
    }
}
