/*
 * Runs the experiment client against a local MockWebServer and checks the form fields each call
 * posts, the endpoint it hits and what reaches the game's listener. setUp points
 * Constant.platformURL at the server and fills the shared Constant fields that the asserted form
 * values come from. Each test queues a response before making the call, then reads the request
 * back with nextRequest. The clock offset learned from one response's Date header shows up later
 * in a log upload's front_timestamp.
 */
package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class XinydExperimentTest {
    /**
     * A success body with one experiment in group B, reused as the reply to every group lookup.
     */
    private static final String GROUPS = "{\"error_code\":0,\"error_msg\":\"ok\",\"data\":[{\"exp_id\":\"3dkn2\",\"group\":\"B\"}]}";
    private MockWebServer server;

    /** What a game's listener heard. */
    private static class Answer implements XinydInterface.onGetExperimentGroupListener {
        /**
         * Released by either callback, so await returns after the first answer, whether success or
         * failure.
         */
        final CountDownLatch done = new CountDownLatch(1);
        JSONArray data;
        /**
         * Stays 0 on success; only onFailed sets it.
         */
        int code = 0;
        String msg;

        @Override
        public void onSuccessed(JSONArray data, String msg) {
            this.data = data;
            this.msg = msg;
            done.countDown();
        }

        @Override
        public void onFailed(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // Bounded wait, so a listener that is never called fails the test instead of hanging
            // it.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port on loopback.
        server.start(InetAddress.getLoopbackAddress(), 0);
        // Requests then land at /platform/<mid>, which nextRequest checks.
        Constant.platformURL = server.url("/platform").toString();
        Constant.gameID = 134;
        Constant.appVersion = "1.2.0";
        Constant.deviceCreateTime = "1700000000";
        // The uid, user create time, player id and device id set here appear in the asserted form
        // fields and in the event_id prefix.
        Constant.currentUser = new Constant.User("u1", "1700000001");
        Constant.currentPlayerID = "p9";
        Constant.deviceID = "d1";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HttpUrl nextRequest(String mid) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/platform/" + mid, request.getPath());
        // Puts the form body after "?" on a throwaway URL so HttpUrl decodes the url-encoded
        // fields as query parameters.
        return HttpUrl.get("http://form/?" + request.getBody().readUtf8());
    }

    /**
     * Builds "name=value" pairs joined by spaces. queryParameter gives "" for a field sent empty
     * and null, printed as "null", for one left out, so the assertions tell the two apart.
     */
    private static String fields(HttpUrl form, String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append('=').append(form.queryParameter(name)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void gameGetsItsGroupsAndLogsTheTarget() throws Exception {
        // The server's clock is an hour ahead; its Date header calibrates the event time.
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        server.enqueue(new MockResponse().setBody(GROUPS)
                .setHeader("Date", httpDate.format(new Date(System.currentTimeMillis() + 3600_000))));
        Answer device = new Answer();
        XinydExperiment.getExperimentalGroupsByDeviceId("login", device);
        assertEquals("B", device.await().data.getJSONObject(0).getString("group"));
        // player_id is present but empty here, even though Constant.currentPlayerID is "p9".
        assertEquals("player_id= app_version=1.2.0 device_create_time=1700000000 scene=login dimension=device_id",
                fields(nextRequest("experimental/get_groups"), "player_id", "app_version", "device_create_time", "scene", "dimension"));

        server.enqueue(new MockResponse().setBody(GROUPS));
        Answer user = new Answer();
        XinydExperiment.getExperimentalGroupsByUserId("shop", user);
        assertEquals(1, user.await().data.length());
        assertEquals("uid=u1 user_create_time=1700000001 dimension=uid",
                fields(nextRequest("experimental/get_groups"), "uid", "user_create_time", "dimension"));

        server.enqueue(new MockResponse().setBody(GROUPS));
        Answer player = new Answer();
        // For the player dimension the ids passed in are sent as they are, with game_id taken from
        // Constant.gameID.
        XinydExperiment.getExperimentalGroupsByPlayerId("battle", "p7", "s3", "1700000002", player);
        assertEquals("ok", player.await().msg);
        assertEquals("game_id=134 player_id=p7 server_id=s3 create_time=1700000002 dimension=player_id",
                fields(nextRequest("experimental/get_groups"), "game_id", "player_id", "server_id", "create_time", "dimension"));

        server.enqueue(new MockResponse().setBody("{\"error_code\":0}"));
        XinydExperiment.uploadTargetExperimentalLog(XinydExperiment.PRIVACY_EXPERIMENT, XinydExperiment.ACTION_CONVERSION);
        HttpUrl log = nextRequest("experimental/upload_target_log");
        assertEquals("player_id=p9 uid=u1 exp_id=3dkn2 event_name=conversion event_value= tracking_group=",
                fields(log, "player_id", "uid", "exp_id", "event_name", "event_value", "tracking_group"));
        // event_id begins with the device id and a dash.
        assertTrue(log.queryParameter("event_id").startsWith("d1-"));
        // The upload time runs one hour ahead, within 5000 ms, which matches the server clock from
        // the first response's Date header rather than the local clock.
        assertEquals(System.currentTimeMillis() + 3600_000, Long.parseLong(log.queryParameter("front_timestamp")), 5000);

        // The no-argument calls are only checked for the endpoint they post to.
        server.enqueue(new MockResponse().setBody(GROUPS));
        XinydExperiment.getExperimentalGroups();
        nextRequest("experimental/get_groups");
        server.enqueue(new MockResponse().setBody(GROUPS));
        XinydExperiment.getTargetExpeerimentalGroup();
        nextRequest("experimental/get_target_group");
    }

    @Test
    public void serverErrorsAndFailedRequestsReachTheListener() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error_code\":7,\"error_msg\":\"no experiment\"}"));
        Answer refused = new Answer();
        XinydExperiment.getExperimentalGroupsByPlayerId("battle", "p7", "s3", "1", refused);
        // A nonzero error_code in the body reaches onFailed with that code and error_msg.
        assertEquals("7 no experiment", refused.await().code + " " + refused.msg);

        // With the server stopped the connection fails, and the listener is told with code -1.
        server.shutdown();
        Answer offline = new Answer();
        XinydExperiment.getExperimentalGroupsByUserId("shop", offline);
        assertEquals(-1, offline.await().code);
    }
}
