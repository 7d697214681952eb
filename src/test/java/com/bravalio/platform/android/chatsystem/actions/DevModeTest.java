/*
 * Checks the chat's dev mode over a WebSocket to a local mock server. A frame from the server must
 * act like a host call, here switching to channel 10. While dev mode is on, each message the chat
 * sends to the host must also be sent back over the socket. Once dev mode is off, nothing more may
 * reach the server.
 */
package com.bravalio.platform.android.chatsystem.actions;

import static com.bravalio.platform.android.chatsystem.screen.ChatStart.idle;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.screen;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.MockEnv.MockEnv;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.screen.ChatStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Job 33: a mock server on loopback drives the chat over a WebSocket and sees what it sends. */
@RunWith(RobolectricTestRunner.class)
public class DevModeTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // devMode is static, so it is reset here; otherwise later tests in the same JVM would run
        // with it on.
        ChatSystem.devMode = false;
        server.shutdown();
    }

    @Test
    public void job33FramesDriveTheChatAndHostMessagesAreCopied() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The upgrade is queued before start so the first connection gets it. On open, the server
        // pushes a changeChannel call, and every frame the chat sends ends up in received.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"method\":\"changeChannel\",\"params\":{\"channel_id\":10}}");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }
        }));
        server.start(InetAddress.getLoopbackAddress(), 0);

        ChatStart.world();
        ChatSystem.devMode = true;
        new MockEnv("ws://" + server.getHostName() + ":" + server.getPort() + "/");
        // The frame is handed to the UI thread; wait for it there.
        for (int i = 0; i < 50 && ChatTabUtils.getCurChannelId() != 10; i++) {
            // Each round sleeps 100 ms to give the socket thread time, then runs the main looper.
            // Fifty rounds limit the wait to about 5 s.
            Thread.sleep(100);
            idle();
        }
        assertEquals(10, ChatTabUtils.getCurChannelId());
        // The test expects channel 10 to be titled Bob.
        assertEquals(true, shows(screen().titleLayout, "Bob"));

        // Switching told the host "changeChannel"; dev mode copied it to the server.
        String copy = received.poll(5, TimeUnit.SECONDS);
        assertNotNull(copy);
        JSONObject sent = new JSONObject(copy);
        assertEquals("changeChannel", sent.getString("method"));
        assertEquals(10, sent.getJSONObject("params").getLong("channel_id"));

        ChatSystem.devMode = false;
        // With dev mode off, this call may produce no frame on the server within 300 ms.
        ChatSystem.normalSound();
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
    }
}
