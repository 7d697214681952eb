/*
 * Relays text between a WebSocket server and ChatSystem: each incoming message goes to
 * ChatSystem.callNative on the UI thread of Constant.activity, and callServer sends text out. The
 * most recently constructed instance is the one getDefault returns, and getDefault returns null
 * before the first construction.
 */
package com.bravalio.platform.android.chatsystem.MockEnv;

import android.util.Log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatSystem;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class MockEnv {
    private static MockEnv mMockEnv;
    private static String wsUrl;
    private        WebSocket mWebSocket;
    private        OkHttpClient client;

    /**
     * Each new instance replaces the one returned by getDefault, and closes its open socket. The
     * URL is kept in a static field.
     */
    public MockEnv(String url){
        if (mMockEnv != null && mMockEnv.mWebSocket != null) {
            mMockEnv.mWebSocket.cancel();
        }
        wsUrl  = url;
        client = new OkHttpClient.Builder().build();
        // The connection opens asynchronously, so mWebSocket stays null until onOpen runs.
        initWebsocket();
        mMockEnv = this;
    }

    private void initWebsocket(){
        Request request = new Request.Builder().url(wsUrl).build();
        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Only from this point does callServer actually send anything.
                mWebSocket = webSocket;
                Log.e("WS:::: ","open");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                messageHandler(text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Log.e("WS:::: ","closed");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // OkHttp may pass a null response here, in which case the log shows "null" ahead
                // of the error.
                Log.e("WS:::: ","Failed "+response+t.toString());

            }
        });
    }

    public static MockEnv getDefault(){
        return mMockEnv;
    }

    private void messageHandler(String msg){
        // Needs Constant.activity to be set, or this throws NullPointerException on the socket's
        // thread.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSystem.callNative(msg);
            }
        });
    }


    public void callServer(String data){
        // Data sent before the socket opens, or when it never opens, is dropped without notice.
        if(mWebSocket == null) return;
        mWebSocket.send(data);
    }
}
