/*
 * Drives the chat screen through ChatStart helpers and checks that bad, foreign or empty input
 * leaves it unchanged, that channel mutes lock the input box, and that tapping a quote loads older
 * history. Every test starts from ChatStart.world(), which the assertions show leaves channel 1
 * titled "World" current. The @After hook calls ChatStart.finish() so that no screen state carries
 * into the next test.
 */
package com.bravalio.platform.android.chatsystem.screen;

import static com.bravalio.platform.android.chatsystem.screen.ChatStart.call;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.find;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.push;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.screen;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.sent;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.shows;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Input.InputEditText;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.RefMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.MsgRecyclerView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and error paths the screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @After
    public void finish() {
        ChatStart.finish();
    }

    @Test
    public void unknownChannelMissingParamsAndBadCommandsChangeNothing() {
        ChatStart.world();
        // Channel 999 is unknown, the raw native calls lack params or are not JSON at all, and the
        // method name does not exist, so each of these must be dropped without an exception.
        call("changeChannel", "{\"channel_id\":999}");
        ChatSystem.callNative("{\"method\":\"changeChannel\"}");
        ChatSystem.callNative("not json");
        call("noSuchMethod", "{}");
        call("pushMessages", "{\"msg_list\":[]}");
        // Lets queued work run before the checks, so a late reaction to any bad call would still
        // be seen.
        ChatStart.idle();
        assertEquals(1, ChatTabUtils.getCurChannelId());
        assertTrue(shows(screen().titleLayout, "World"));
        assertEquals(0, screen().conversationLayout.msgRecyclerView.getAdapter().getItemCount());
        // No call may send a reply back through UnityPlayer, not even an error reply.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void onlyTheCurrentChannelsMuteLocksTheInputAtOnce() {
        ChatStart.world();
        InputEditText edit = find(screen().inputLayout, InputEditText.class);
        // A mute that ends one minute from now, so it is still in force while the test runs.
        long later = System.currentTimeMillis() + 60_000L;
        call("setMutedChannels", "{\"channels\":[{\"channel_id\":10,\"muted\":1,\"muted_time\":" + later + "}]}");
        // Muting channel 10 while channel 1 is current must not lock the input yet.
        assertTrue(edit.isFocusable());
        call("changeChannel", "{\"channel_id\":10}");
        assertFalse(edit.isFocusable());
        call("setMutedChannels", "{\"channels\":[{\"channel_id\":10,\"muted\":0}]}");
        // Lifting the mute takes effect on entering the channel again, which turns the input back
        // on.
        call("changeChannel", "{\"channel_id\":10}");
        assertTrue(edit.isFocusable());
    }

    @Test
    public void otherChannelsMessagesLeaveTheConversationAlone() {
        ChatStart.world();
        push(1, false, text(1, 1, 2002, "one"));
        push(10, false, text(10, 2, 2002, "elsewhere"));
        push(10, true, text(10, 1, 2002, "old elsewhere"));
        call("pullMessages", "{\"channel_id\":10,\"msg_list\":[" + text(10, 0, 2002, "older elsewhere") + "]}");
        // A single channel-1 message gives 2 items, and none of the three channel-10 deliveries
        // adds to that count.
        assertEquals(2, screen().conversationLayout.msgRecyclerView.getAdapter().getItemCount());
        push(1, false, text(1, 3, 2002, "three"));
        // One more channel-1 message adds exactly one item, so the count follows only the current
        // channel.
        assertEquals(3, screen().conversationLayout.msgRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void tappingAQuoteJumpsToItLoadingOlderPagesWhenNeeded() {
        ChatStart.world();
        // Eleven plain messages plus one reply that quotes chat 15, which is not among them, so
        // the app must fetch it.
        String[] page = new String[12];
        for (int i = 0; i < 11; i++) {
            page[i] = text(1, 20 + i, 2002, "m" + i);
        }
        page[11] = "{\"chat_id\":40,\"channel_id\":1,\"chat_type\":0,\"chat_content\":\"re\",\"time_stamp\":1767000100,\"chat_profile\":{\"profile_id\":2002},"
                + "\"ref_message\":{\"name\":\"P2002\",\"content\":\"first\",\"ref_chat_id\":15}}";
        push(1, false, page);
        MsgRecyclerView list = screen().conversationLayout.msgRecyclerView;
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();

        // The reply is page index 11 but adapter position 12, in line with the one extra item seen
        // in the count test.
        find(list.findViewHolderForAdapterPosition(12).itemView, RefMessageView.class).performClick();
        ChatStart.idle();
        // Quoted chat 15 is missing, so the click asks the host for older messages on channel 1.
        assertEquals(1, sent("pullMessages").get(0).optLong("channel_id"));
        call("pullMessages", "{\"channel_id\":1,\"msg_list\":[" + text(1, 15, 2002, "first") + "]}");
        // Once chat 15 arrives it sits at position 1, and the list scrolls so that it is the first
        // visible row.
        assertEquals(1, layout.findFirstVisibleItemPosition());
        assertTrue(shows(list.findViewHolderForAdapterPosition(1).itemView, "first"));
    }
}
