/*
 * Times one scene load at a time in a lazily built singleton. markSceneLoad records the start and
 * posts a timeout on the main looper, and finishScene ends the timing when markSceneFin, onPause,
 * a new markSceneLoad or the timeout arrives. Every public method is synchronized on the instance
 * and the timeout takes the same lock, so the scene fields change only under it. Each report
 * copies the game, player and quality values the setters hold at the moment the scene ends.
 * Reports made before initContext are dropped with a log line.
 */
package com.bravalio.platform.android.apm;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * APM: times each scene load, from markSceneLoad to markSceneFin (or to its timeout), and reports
 * it with the game, player and quality figures through the NetworkInterface given to
 * initContext. Methods may be called from any thread; timeouts run on the main thread.
 */
public class XydApm {
    private static final String TAG = "XydApm";

    /**
     * requestCode of a scene-load report.
     */
    public static final int UPLOAD_SCENE_LOAD = 1;

    /**
     * Static, so it can be set before getInstance; until it is set, reports carry an empty
     * version.
     */
    private static String sdkVersion = "";
    private static XydApm instance;

    /**
     * Bound to the main looper, so timeout tasks run on the main thread whichever thread calls
     * markSceneLoad.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until initContext runs; finishScene checks it.
     */
    private NetworkInterface network;

    private String playerId = "";
    private String platformId = "";
    private String deviceId = "";
    private String topic = "";
    private String playerInfo = "";
    private int targetFrameRate;
    private int quality;
    private int resolution;
    private String pingUrl = "";

    /**
     * The scene being loaded, null when none.
     */
    private String sceneName;
    private long sceneStart;
    private int sceneTimeout;
    /**
     * Marks the current timeout task; the task compares itself with this field, so a stale task
     * does nothing.
     */
    private Runnable sceneTimeoutTask;

    public static void setSDKVersion(String version) {
        sdkVersion = version;
    }

    /**
     * Synchronized on the class, so two first calls can't build two instances.
     */
    public static synchronized XydApm getInstance() {
        if (instance == null) {
            instance = new XydApm();
        }
        return instance;
    }

    /**
     * Keeps the network and sends the device figures to the platform server ("apm/init").
     */
    public synchronized void initContext(Activity activity, NetworkInterface network) {
        this.network = network;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sdk_version", sdkVersion);
        params.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        // A null activity still sends the build fields, only without package_name and screen.
        if (activity != null) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            params.put("package_name", activity.getPackageName());
            // The screen is sent in pixels as width x height, for example 1080x2400.
            params.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        }
        network.makeApiRequest("", params, "apm/init", new NetworkResultListener() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "init: " + result);
            }

            @Override
            public void onFailed(String message, int code) {
                Log.e(TAG, "init failed: " + code + " " + message);
            }
        });
    }

    public synchronized void setGameInfo(String playerId, String platformId, String deviceId, String topic) {
        this.playerId = playerId;
        this.platformId = platformId;
        this.deviceId = deviceId;
        this.topic = topic;
    }

    /**
     * Starts timing sceneName. A scene still loading is reported first as "interrupted". After
     * timeout seconds without markSceneFin the scene is reported as "timeout".
     */
    public synchronized void markSceneLoad(String sceneName, int timeout) {
        // Example: markSceneLoad("A", 10) followed by markSceneLoad("B", 10) reports A as
        // interrupted and cancels A's timeout before B is timed.
        if (this.sceneName != null) {
            finishScene("interrupted");
        }
        this.sceneName = sceneName;
        this.sceneStart = SystemClock.elapsedRealtime();
        this.sceneTimeout = timeout;
        sceneTimeoutTask = new Runnable() {
            @Override
            public void run() {
                synchronized (XydApm.this) {
                    // The task may already be waiting for the lock when finishScene removes it;
                    // without this check an old timeout would end a newer scene.
                    if (sceneTimeoutTask == this) {
                        finishScene("timeout");
                    }
                }
            }
        };
        // Seconds become milliseconds in long arithmetic: a timeout of 5 gives 5000, and the L
        // keeps large timeouts from overflowing int.
        handler.postDelayed(sceneTimeoutTask, timeout * 1000L);
    }

    /**
     * Reports the scene being loaded; does nothing when none is.
     */
    public synchronized void markSceneFin() {
        if (sceneName != null) {
            finishScene("fin");
        }
    }

    public synchronized void setTargetFrameRate(int value) {
        targetFrameRate = value;
    }

    public synchronized void setPlayerInfo(String data) {
        playerInfo = data;
    }

    public synchronized void setQualityLAndResolution(int quality, int resolution) {
        this.quality = quality;
        this.resolution = resolution;
    }

    public synchronized void setPingUrl(String url) {
        pingUrl = url;
    }

    /**
     * The app went to the background: a scene still loading would count the time away, and there
     * is no resume to continue it, so it is reported now as "pause".
     */
    public synchronized void onPause() {
        if (sceneName != null) {
            finishScene("pause");
        }
    }

    private void finishScene(String result) {
        // Callers hold the lock. The pending timeout is removed first so that it can't fire for
        // this scene.
        handler.removeCallbacks(sceneTimeoutTask);
        sceneTimeoutTask = null;
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes; a
        // start of 10000 and a current time of 12500 give a load_time of 2500 ms.
        long loadTime = SystemClock.elapsedRealtime() - sceneStart;
        String scene = sceneName;
        // The scene is cleared before the network check, so a missing network still ends it and
        // the next markSceneLoad finds no scene running.
        sceneName = null;
        if (network == null) {
            Log.e(TAG, "scene " + scene + " not reported: initContext was not called");
            return;
        }
        try {
            JSONObject report = new JSONObject();
            report.put("sdk_version", sdkVersion);
            report.put("player_id", playerId);
            report.put("platform_id", platformId);
            report.put("device_id", deviceId);
            report.put("topic", topic);
            report.put("player_info", playerInfo);
            report.put("target_frame_rate", targetFrameRate);
            report.put("quality", quality);
            report.put("resolution", resolution);
            report.put("ping_url", pingUrl);
            report.put("scene", scene);
            report.put("load_time", loadTime);
            // The limit in seconds, as given to markSceneLoad, next to load_time in milliseconds.
            report.put("timeout", sceneTimeout);
            report.put("result", result);
            // Sent as JSON text, with UPLOAD_SCENE_LOAD as its kind.
            network.upload(report.toString(), UPLOAD_SCENE_LOAD);
        } catch (Exception e) {
            Log.e(TAG, "scene report failed", e);
        }
    }
}
