/*
 * Callback types the SDK uses to report asynchronous results: APM setup, the chat's album pick
 * with its size and saved path, and experiment groups as a JSON array or an error code.
 */
package com.bravalio.platform.android;

import org.json.JSONArray;

/** Callbacks the SDK hands its results to. */
public interface XinydInterface {

    interface onAPMInitContextListener {
        void onSuccess();

        void onFailed(String msg);
    }

    interface onSelectChatImageListener {
        void onSuccess(int width, int height, String path);

        void onFailed();
    }

    interface onGetExperimentGroupListener {
        void onSuccessed(JSONArray data, String msg);

        void onFailed(int code, String msg);
    }
}
