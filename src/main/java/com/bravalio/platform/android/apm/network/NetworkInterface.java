package com.bravalio.platform.android.apm.network;

import java.util.Map;

/**
 * How XydApm reaches the network; the host joins it to its own request helpers.
 */
public interface NetworkInterface {
    /**
     * API message mid with params at url (empty: the platform server); the listener hears the body
     * or the failure.
     */
    void makeApiRequest(String url, Map<String, String> params, String mid, NetworkResultListener networkResultListener);

    /**
     * One APM report; requestCode says what kind.
     */
    void upload(String data, int requestCode);
}
