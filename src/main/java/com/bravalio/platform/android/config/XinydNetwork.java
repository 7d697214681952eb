/*
 * Sends form-encoded POSTs to a server and returns the raw response text, turning every kind of
 * failure into an empty string so callers need only one check. makeRequest builds the body, joins
 * the base url and the message id through apiUrl, and runs the call on one shared client.
 * makeApiRequestCurrThread fixes the base to the platform URL and wraps the text in a
 * CommonResult. Responses from the platform URL also pass their Date header to BigDataTrack, which
 * keeps the clock offset used to stamp events. Exceptions go to SDKLog, which stores them as text
 * from getExceptionAllInfo.
 */
package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking requests to the platform server: each API message (mid, e.g.
 * "experimental/get_groups") is a form POST to url + "/" + mid. Never call these on the UI thread.
 */
public class XinydNetwork {

    /**
     * Every call shares this client, so connections can be reused. A connect slower than 15 s or a
     * read stall longer than 30 s throws, and makeRequest turns that into "".
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Posts params (null values are sent empty) and returns the body. Any failure (bad url, no
     * connection, a status other than 2xx) is logged and returns "".
     */
    public static String makeRequest(String url, Map<String, String> params, String mid) {
        try {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is posted as an empty field rather than dropped, so every key
                    // put in the map reaches the server.
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            Request request = new Request.Builder().url(apiUrl(url, mid)).post(form.build()).build();
            try (Response response = client.newCall(request).execute()) {
                // The platform server's Date header calibrates the tracking clock.
                Date serverDate = response.headers().getDate("Date");
                // This is an exact string match against Constant.platformURL, so calls to other
                // servers never move the clock. It runs before the status check, so an error
                // response that carries a Date still calibrates the clock.
                if (serverDate != null && url.equals(Constant.platformURL)) {
                    BigDataTrack.onServerTime(serverDate.getTime(), response.receivedResponseAtMillis());
                }
                if (!response.isSuccessful()) {
                    XinydUtils.logE("request " + mid + " failed: HTTP " + response.code());
                    return "";
                }
                // The body is read in full here because the try block closes the response on exit.
                return response.body().string();
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
            return "";
        }
    }

    /**
     * makeRequest against Constant.platformURL, read as a CommonResult.
     */
    public static CommonResult makeApiRequestCurrThread(HashMap<String, String> params, String mid) {
        return new CommonResult(makeRequest(Constant.platformURL, params, mid));
    }

    public static String getExceptionAllInfo(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static String apiUrl(String url, String mid) {
        // Exactly one slash joins base and mid: a base "b/" gives "b/apm/upload", and a base "b"
        // also gives "b/apm/upload".
        return url.endsWith("/") ? url + mid : url + "/" + mid;
    }
}
