/*
 * Bridges the host SDK to XydApm: initContext marks the agent as started, sets the SDK version,
 * and hands XydApm a NetworkInterface. That interface runs each request on BigDataTrack's executor
 * through XinydNetwork and sends uploads to BigDataTrack. The other static helpers forward scene
 * marks, frame rate, player, quality and ping settings to the XydApm instance, and markSceneLoad
 * refreshes the player, platform, device and topic first. Only onPause checks hasInit, so it does
 * nothing before initContext has run.
 */
package com.bravalio.platform.android.apm;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.track.BigDataTrack;

import java.util.Map;

public class ApmAgent {

    /**
     * Set by initContext and never cleared; only onPause reads it.
     */
    private static boolean hasInit;

    /**
     * Starts the agent with a listener that ignores both outcomes.
     */
    public static void initContext(){
        initContext(new XinydInterface.onAPMInitContextListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    public static void initContext(final XinydInterface.onAPMInitContextListener listener){

        hasInit = true;
        XydApm.setSDKVersion("2.250109.1");
        XydApm.getInstance().initContext(Constant.activity, new NetworkInterface() {
            @Override
            public void makeApiRequest(final String url, final Map<String, String> params, final String mid, final NetworkResultListener networkResultListener) {
                // A null or empty url falls back to Constant.platformURL.
                final String realUrl = TextUtils.isEmpty(url) ? Constant.platformURL : url;
                BigDataTrack.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the calling thread; a null or empty result counts as a failure.
                        String result = XinydNetwork.makeRequest(realUrl, params, mid);
                        // Each request reports to both the init listener and the per-request
                        // listener, so the init listener can hear one outcome per request rather
                        // than a single one.
                        if (!TextUtils.isEmpty(result)){
                            listener.onSuccess();
                            networkResultListener.onSuccess(result);
                        } else {
                            listener.onFailed("network error");
                            networkResultListener.onFailed("network error", -1);
                        }
                    }
                });

            }

            @Override
            public void upload(String data, int requestCode) {
                BigDataTrack.uploadApmData(data,requestCode);
            }
        });
    }

    public static void markSceneLoad(String sceneName){
        // Uses a default timeout of 60, in whatever unit XydApm's markSceneLoad takes.
        ApmAgent.markSceneLoad(sceneName,60);
    }

    public static void markSceneLoad(String sceneName,int timeout){

        // Pushed before every scene mark, so each mark carries the current player ID.
        XydApm.getInstance().setGameInfo(Constant.currentPlayerID,
                Constant.platformID,
                Constant.deviceID,
                BigDataTrack.topic);
        XydApm.getInstance().markSceneLoad(sceneName,timeout);

    }

    public static void markSceneFin() {
        XydApm.getInstance().markSceneFin();
    }

    public static void setTargetFrameRate(int value){
        XydApm.getInstance().setTargetFrameRate(value);

    }

    public static void setAPMPlayerInfo(String data){
        XydApm.getInstance().setPlayerInfo(data);
    }

    public static void setQualityLAndResolution(int quality, int resolution){
        XydApm.getInstance().setQualityLAndResolution(quality, resolution);
    }

    public static void setPingUrl(String url){
        XydApm.getInstance().setPingUrl(url);
    }

    public static void onPause(){
        if (hasInit){
            XydApm.getInstance().onPause();
        }
    }

}
