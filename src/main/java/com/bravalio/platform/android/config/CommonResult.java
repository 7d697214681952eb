/*
 * Parses a server response string once, at construction, into an error code, a message and data,
 * and keeps the raw text; success means error_code exactly 0.
 */
package com.bravalio.platform.android.config;

import org.json.JSONObject;

/**
 * A platform server answer, read from its {error_code, error_msg, data} body. An empty or
 * non-JSON body (the request failed) reads as error_code -1.
 */
public class CommonResult {
    private final String originalString;
    private int errorCode = -1;
    private String errorMsg = "";
    private Object data;

    public CommonResult(String originalString) {
        // A null body is treated as empty, which the JSONObject parser rejects.
        this.originalString = originalString == null ? "" : originalString;
        try {
            JSONObject jsonObject = new JSONObject(this.originalString);
            // A JSON body without error_code also reads as -1, so it fails isSuccess.
            errorCode = jsonObject.optInt("error_code", -1);
            errorMsg = jsonObject.optString("error_msg", "");
            data = jsonObject.opt("data");
        } catch (Exception e) {
            // After any parse failure errorCode stays -1 and data stays null.
            errorMsg = "invalid response";
        }
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    /**
     * The body as the server sent it ("" when the request failed).
     */
    public String getOriginalString() {
        return originalString;
    }

    /**
     * The "data" value: a JSONObject, JSONArray or plain value, null when absent.
     */
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonResult{error_code=" + errorCode + ", error_msg='" + errorMsg + "', data=" + data + "}";
    }
}
