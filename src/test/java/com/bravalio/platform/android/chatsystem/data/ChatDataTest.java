/*
 * Robolectric tests that drive the chat only through ChatSystem.callNative with JSON text, then
 * read three outputs: the static tables in ChatChannelUtils and the other Utils classes, the codes
 * posted on the EventBus singleton, and the calls recorded in UnityPlayer.messages for the host.
 * All of this state is static and outlives a single test, so setUp empties every table before each
 * test. The helpers call, listen and sent build commands, record posts and find host calls.
 * addChannels sets up channels that later commands can name.
 */
package com.bravalio.platform.android.chatsystem.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatEmoticonUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.NinePatchChunk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Rules the chat's data side rests on: commands for unknown channels, a listener leaving during a
 * post, unreadable nine-patches, read-receipt batches, time stamps and card colours.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDataTest {
    /**
     * A fresh activity for each test, also published through Constant.activity for the chat code
     * to use.
     */
    private Activity activity;
    /**
     * Filled by the listeners that listen registers, in the order the codes are posted; setUp
     * empties it before each test.
     */
    private final List<String> posted = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The chat code reads the activity and language from static fields, so they must be set
        // before any command runs.
        Constant.activity = activity;
        Constant.language = "en_US";
        // Static singletons keep their contents from earlier tests; a listener left on the bus
        // would otherwise add stale entries to posted.
        EventBus.getDefault().clear();
        UnityPlayer.messages.clear();
        ChatChannelUtils.channelHashMap.clear();
        ChatChannelUtils.activityChannels.clear();
        ChatChannelUtils.privateChannels.clear();
        ChatChannelUtils.selectToRemoveChannels.clear();
        ChatChannelUtils.clearAtName();
        ChatMessageUtils.msgHashMap.clear();
        ChatEmoticonUtils.emoticonGroups.clear();
        ChatEmoticonUtils.emoticonGroupMap.clear();
        ChatEmoticonUtils.emoticonGroupIdList.clear();
        ChatEmoticonUtils.emojiIds.clear();
        ChatEmoticonUtils.emojiGroup = null;
        // The tab list is replaced with a new list rather than cleared, and the current channel is
        // reset to 0.
        ChatTabUtils.chatTabs = new ArrayList<>();
        ChatTabUtils.curChannelId = 0;
        posted.clear();
    }

    private static void call(String method, String params) {
        // params must already be JSON text; call("deleteChannels", "{}") sends
        // {"method":"deleteChannels","params":{}}.
        ChatSystem.callNative("{\"method\":\"" + method + "\",\"params\":" + params + "}");
    }

    /** Records each post of these codes as "code" or "code {data}". */
    private void listen(int... codes) {
        for (int code : codes) {
            // A null payload is recorded as the bare code, so a post of 3 with no data appears as
            // "3"; otherwise the code, a space and the JSON text.
            EventBus.getDefault().registerListener(code,
                    data -> posted.add(data == null ? "" + code : code + " " + data));
        }
    }

    /** The params of the last message of that method sent to the host, or null. */
    private static JSONObject sent(String method) throws Exception {
        // The loop never breaks, so a later match replaces an earlier one and the most recent call
        // wins; optJSONObject yields null when params is absent.
        JSONObject found = null;
        for (String[] m : UnityPlayer.messages) {
            JSONObject send = new JSONObject(m[2]);
            if (method.equals(send.getString("method"))) {
                found = send.optJSONObject("params");
            }
        }
        return found;
    }

    /** Alliance 1, activity 10 and 11, private 20, group 21 (pinned), GM 22. */
    private static void addChannels() {
        // The last array entry is a string, not an object, so adding the channels must not fail on
        // an entry it cannot read.
        call("addChannels", "{\"channels\":["
                + "{\"channel_id\":1,\"channel_type\":1},"
                + "{\"channel_id\":10,\"channel_type\":4},{\"channel_id\":11,\"channel_type\":4},"
                + "{\"channel_id\":20,\"channel_type\":2},{\"channel_id\":21,\"channel_type\":3,\"is_top\":1},"
                + "{\"channel_id\":22,\"channel_type\":5},\"not an object\"]}");
    }

    @Test
    public void unknownChannelsAndMissingListsChangeNothing() {
        addChannels();
        // Listening starts after addChannels, so the posts it makes are not recorded and posted
        // holds only what follows.
        listen(3, 4, 90, 93, 94, 99, 112, 119, 122, 200);
        // Every command below names channel 99, which does not exist, or leaves out the list; none
        // may post anything.
        call("setTopChannel", "{\"channel_id\":99,\"is_top\":1}");
        call("updateUnreadInfo", "{\"channel_id\":99,\"unread_total\":3}");
        call("updateGiftIcon", "{\"channel_id\":99,\"gift_icon\":2}");
        call("updateDisturbStatus", "{\"channel_id\":99,\"no_disturb\":1}");
        call("deleteChannels", "{}");
        assertEquals(new ArrayList<String>(), posted);

        // An addChannels call with no channels list still posts code 3 and then 99, each with no
        // data, and removes none of the private channels added earlier.
        call("addChannels", "{}");
        assertEquals(Arrays.asList("3", "99"), posted);
        assertEquals(3, ChatChannelUtils.getPrivateChannels().size());
    }

    @Test
    public void listenerLeavingDuringAPostAndAnUnreadableNinePatch() {
        // A listener that unregisters itself while the code is posted; the next one still runs.
        EventBus.getDefault().registerListener(77, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                posted.add("once");
                // The listener removes itself while code 77 is being posted. The listener
                // registered after it must still run in that same post.
                EventBus.getDefault().unRegisterListener(77, this);
            }
        });
        listen(77);
        EventBus.getDefault().postMessage(77, null);
        EventBus.getDefault().postMessage(77, null);
        // First post: "once" and then "77". Second post: only "77", because the removal takes
        // effect from the next post on.
        assertEquals(Arrays.asList("once", "77", "77"), posted);

        // A nine-patch chunk that cannot be read gives no chunk, and the image is stretched whole.
        assertNull(NinePatchChunk.getFlipNinePatchChunk(false, 100, new byte[40]));
    }

    // Job 29: a read on another channel sends the pending batch at once; one call never mixes
    // two channels.
    @Test
    public void readReceiptsAreBatchedPerChannel() throws Exception {
        // The read on channel 20 stays pending. The read on channel 21 sends channel 20's batch at
        // once, so the last updateReadStatus holds only channel 20.
        ChatChannelUtils.updateReadStatusCallUnity(20, 7);
        ChatChannelUtils.updateReadStatusCallUnity(21, 8);
        assertEquals("{\"channel_id\":20,\"chat_ids\":[7]}", sent("updateReadStatus").toString());
        // Running the main looper for 300 ms lets the pending batch for channel 21 go out; it is
        // now the latest call.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("{\"channel_id\":21,\"chat_ids\":[8]}", sent("updateReadStatus").toString());
    }

    // Contacts and activity rows show only the time for today's messages, the date otherwise,
    // even on the same day of another month or year.
    @Test
    public void timeStampShowsTheDateUnlessToday() {
        Calendar now = Calendar.getInstance();
        // formatTimeStamp takes seconds, hence the division by 1000; a moment from today gives
        // only HH:mm.
        assertTrue(ChatUtils.formatTimeStamp(now.getTimeInMillis() / 1000).matches("\\d\\d:\\d\\d"));
        now.add(Calendar.YEAR, -4);
        assertTrue(ChatUtils.formatTimeStamp(now.getTimeInMillis() / 1000).matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        now.add(Calendar.YEAR, 4);
        now.add(Calendar.MONTH, -1);
        // Calendar.add clamps the day when the earlier month is shorter, so today's day of month
        // is set again. Only the month differs from today, and the date must still be shown.
        now.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertTrue(ChatUtils.formatTimeStamp(now.getTimeInMillis() / 1000).matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }

    // Cards leave colours they don't set empty: an empty or bad colour takes the view's default.
    @Test
    public void missingColoursFallBackToTheDefault() {
        // An empty string and an unreadable name both return the default passed in.
        assertEquals(0xFFAC852B, ChatUtils.parseColor("", 0xFFAC852B));
        assertEquals(0xFFAC852B, ChatUtils.parseColor("blueish", 0xFFAC852B));
        // A six-digit "#RRGGBB" comes back fully opaque, as 0xFF112233.
        assertEquals(0xFF112233, ChatUtils.parseColor("#112233", 0xFFAC852B));
    }
}
