/*
 * Checks ApmAgent end to end against a local mock server that stands in for the platform URL. Init
 * must reach "apm/init" and report success. Each scene timing must arrive as one "apm/upload"
 * report that carries the identity and game figures set beforehand. A failed init must reach the
 * listener. Time is advanced on Robolectric's main looper, so load times can be asserted to the
 * millisecond.
 */
package com.bravalio.platform.android.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.track.BigDataTrack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApmAgentTest {
    private MockWebServer server;
    /**
     * The latches let the test wait for the listener whichever thread calls it, and the
     * one-element array lets the anonymous listener hand its message back.
     */
    private final CountDownLatch initSucceeded = new CountDownLatch(1);
    private final String[] initFailure = new String[1];
    private final CountDownLatch initFailed = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Loopback with port 0 lets the system pick a free port, so separate runs do not collide.
        server.start(InetAddress.getLoopbackAddress(), 0);
        // Requests then go to "/platform/<mid>" on the mock. Because this URL equals
        // Constant.platformURL exactly, its Date headers also calibrate the tracking clock.
        Constant.platformURL = server.url("/platform").toString();
        // An activity built through its lifecycle gives SDKLog a files folder. The ids and topic
        // set below are the values expected back in every report.
        Constant.activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Constant.currentPlayerID = "p9";
        Constant.platformID = "gp";
        Constant.deviceID = "d1";
        BigDataTrack.topic = "nexus";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void init() {
        ApmAgent.initContext(new XinydInterface.onAPMInitContextListener() {
            @Override
            public void onSuccess() {
                initSucceeded.countDown();
            }

            @Override
            public void onFailed(String msg) {
                initFailure[0] = msg;
                initFailed.countDown();
            }
        });
    }

    private static String form(RecordedRequest request, String name) {
        // Putting a dummy URL in front lets HttpUrl decode the URL-encoded form. readUtf8 drains
        // the body, so each request can be read this way only once.
        return HttpUrl.get("http://form/?" + request.getBody().readUtf8()).queryParameter(name);
    }

    /** The next APM upload the platform server received, as its report. */
    private JSONObject nextReport() throws Exception {
        // Returns null after 5 s without a request, which makes the test fail at getPath instead
        // of hanging.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/platform/apm/upload", request.getPath());
        String body = request.getBody().readUtf8();
        HttpUrl fields = HttpUrl.get("http://form/?" + body);
        assertEquals(String.valueOf(XydApm.UPLOAD_SCENE_LOAD), fields.queryParameter("request_code"));
        return new JSONObject(fields.queryParameter("data"));
    }

    private static void wait(int ms) {
        // Runs the main-looper tasks that fall due within the span and moves Robolectric's
        // simulated clock by exactly that much, so a scene's load time matches the span waited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void scenesAreTimedAndReportedWithTheGameFigures() throws Exception {
        // Four replies: one for init and one for each of the three scene reports below.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{\"error_code\":0,\"error_msg\":\"\"}"));
        }
        init();
        RecordedRequest initRequest = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/platform/apm/init", initRequest.getPath());
        assertEquals("2.250109.1", form(initRequest, "sdk_version"));
        assertTrue(initSucceeded.await(5, TimeUnit.SECONDS));

        ApmAgent.setTargetFrameRate(60);
        ApmAgent.setAPMPlayerInfo("{\"level\":12}");
        ApmAgent.setQualityLAndResolution(2, 1080);
        ApmAgent.setPingUrl("http://ping.invalid/");
        ApmAgent.markSceneLoad("battle");
        wait(1500);
        ApmAgent.markSceneFin();
        JSONObject report = nextReport();
        assertEquals("battle", report.getString("scene"));
        // Exactly the 1500 ms waited, since the simulated clock moved only by that much.
        assertEquals(1500, report.getLong("load_time"));
        assertEquals("fin", report.getString("result"));
        assertEquals("p9|gp|d1|nexus|{\"level\":12}|60|2|1080|http://ping.invalid/",
                report.getString("player_id") + "|" + report.getString("platform_id") + "|"
                        + report.getString("device_id") + "|" + report.getString("topic") + "|"
                        + report.getString("player_info") + "|" + report.getInt("target_frame_rate") + "|"
                        + report.getInt("quality") + "|" + report.getInt("resolution") + "|"
                        + report.getString("ping_url"));

        // With a limit of 2, the scene ends by itself after 2000 ms with no markSceneFin call, and
        // the report says timeout with that load time.
        ApmAgent.markSceneLoad("map", 2);
        wait(2000);
        report = nextReport();
        assertEquals("map timeout 2000", report.getString("scene") + " " + report.getString("result") + " " + report.getLong("load_time"));

        ApmAgent.markSceneLoad("shop");
        // Pausing while a scene is still loading ends it with the result "pause".
        ApmAgent.onPause();
        report = nextReport();
        assertEquals("shop pause", report.getString("scene") + " " + report.getString("result"));
    }

    @Test
    public void failedInitRequestReachesTheListener() throws Exception {
        // A 500 status makes makeRequest return "", and the agent is expected to report that as
        // "network error".
        server.enqueue(new MockResponse().setResponseCode(500));
        init();
        assertTrue(initFailed.await(5, TimeUnit.SECONDS));
        assertEquals("network error", initFailure[0]);
    }
}
