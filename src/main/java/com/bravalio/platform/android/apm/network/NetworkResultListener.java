/*
 * Result callback of NetworkInterface.makeApiRequest: the response body, or a failure message and
 * code.
 */
package com.bravalio.platform.android.apm.network;

public interface NetworkResultListener {
    void onSuccess(String result);

    void onFailed(String message, int code);
}
