/*
 * Drives a started chat the way the host does, with JSON commands through ChatSystem.callNative,
 * and checks the resulting views and the messages sent back to the host. Most tests begin with
 * ChatStart.world(), which leaves channel 1 open with known tabs and channels. They then read the
 * live screen through screen(), which is looked up again on every call so that it stays correct
 * after clearAndInit rebuilds the screen. Rows are reached by adapter position after scrolling
 * them into view. After each test, finish lets debounced work run out so no static state is left
 * for the next test.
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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.Activity.ActRecyclerView;
import com.bravalio.platform.android.chatsystem.Widget.Activity.ActivityListView;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.AllianceAnnonceView;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ChatToastView;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.MarqueeTipView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsBottomBackView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsBottomDeleteView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsRecyclerView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Input.InputEditText;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.RedPacketMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.SystemMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.MessageAvatarView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.ImageMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.FightMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.HeroShareMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.QueueMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.ShareMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage.TextMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.MsgRecyclerView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Tip.ChatChannelTipView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji.EmoticonListView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji.EmoticonTabLayout;
import com.bravalio.platform.android.chatsystem.Widget.MainView.MainContentView;
import com.bravalio.utils.KeyboardProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 1–17 and 39 (18 in PlayerActionsTest): the host's commands through ChatSystem.callNative on a started chat. */
@RunWith(RobolectricTestRunner.class)
public class HostCommandsTest {

    @After
    public void finish() {
        // Advances the fake clock so delayed batches, such as read receipts, are sent now rather
        // than during the next test.
        ChatStart.finish();
    }

    private static MsgRecyclerView list() {
        // The screen is fetched anew each time, so after clearAndInit this returns the new
        // screen's list.
        return screen().conversationLayout.msgRecyclerView;
    }

    /** The row at that adapter position, scrolled into view. */
    private static View row(int position) {
        // Scrolling and then idling lets the list lay out and bind that position; without it,
        // findViewHolderForAdapterPosition could return null for a row off screen.
        list().scrollToPosition(position);
        ChatStart.idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void job1StartShowBackAndDestroy() {
        Activity activity = ChatStart.start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The chat's root view is the last child of the content frame, so it is drawn above the
        // host's own content.
        assertSame(ChatSystem.mChatMainView, content.getChildAt(content.getChildCount() - 1));
        // Starting the chat only adds the view; it stays hidden until a command shows it.
        assertFalse(ChatSystem.isShown());

        call("setChatTabs", ChatStart.TABS);
        call("addChannels", ChatStart.CHANNELS);
        // Channel 12 is the Support channel from ChatStart.CHANNELS. This command both shows the
        // chat and reports the switch to the host as changeChannel.
        call("showGMInLoading", "{\"channel_id\":12}");
        assertTrue(ChatSystem.isShown());
        assertTrue(shows(screen().titleLayout, "Support"));
        assertEquals(12, sent("changeChannel").get(0).optLong("channel_id"));

        // In the GM channel opened from the loading screen, back closes the whole chat.
        assertTrue(ChatSystem.onBackPressed());
        assertEquals(1, sent("closeChatSystem").size());
        // showOrHideChatView toggles visibility: world() uses it to show the chat, and here it
        // hides the chat again. Once hidden, back is not consumed.
        call("showOrHideChatView", "{}");
        assertFalse(ChatSystem.isShown());
        assertFalse(ChatSystem.onBackPressed());
        // Destroy is exercised last and only needs to finish without throwing.
        ChatSystem.onDestroy();
    }

    @Test
    public void job2ResourcesFillToolAndEmoticonPanels() {
        ChatStart.world();
        call("setChatResources", "{\"channel_tools\":[{\"tool_id\":1,\"tool_des\":\"Photo\",\"tool_event\":\"send_image\"},"
                + "{\"tool_id\":2,\"tool_des\":\"Pos\",\"tool_event\":\"share_position\"}],"
                + "\"emoticon_groups\":[{\"group_id\":1,\"group_type\":1,\"emoticon_list\":[{\"id\":1}]},{\"group_id\":2,\"group_type\":2}]}");
        // Switching back to channel 1 after the resources arrive makes the tool panel follow that
        // channel's tool_ids.
        call("changeChannel", "{\"channel_id\":1}");
        MainContentView screen = screen();
        // Both tools get a child view; the channel decides which ones show.
        assertEquals(2, screen.toolPanel.getChildCount());
        // The world channel lists tool 1 only.
        screen.inputLayout.sendBtn.performClick();
        ChatStart.idle();
        assertTrue(screen.toolPanel.isShown());
        assertTrue(shows(screen.toolPanel, "Photo"));
        assertFalse(shows(screen.toolPanel, "Pos"));
        RecyclerView groupTabs = (RecyclerView) find(screen.emoticonPanel, EmoticonTabLayout.class).getChildAt(0);
        // Two groups give three tabs: the tab bar always holds one entry beyond the host's groups,
        // as job 17's empty list also shows.
        assertEquals(3, groupTabs.getAdapter().getItemCount());
    }

    @Test
    public void job3OwnMessagesSitRight() {
        ChatStart.world();
        // Message 1 comes from another player (2002) and message 2 from the player (1001, set in
        // world()).
        push(1, false, text(1, 1, 2002, "theirs"), text(1, 2, 1001, "mine"));
        // Adapter position 0 is not a message row: the first pushed message sits at position 1.
        assertEquals(RelativeLayout.TRUE, avatarRule(row(1), RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(RelativeLayout.TRUE, avatarRule(row(2), RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    private static int avatarRule(View row, int rule) {
        // getRules() returns the rule array indexed by verb, so a rule that was set reads as
        // RelativeLayout.TRUE and one that was not reads as 0.
        return ((RelativeLayout.LayoutParams) find(row, MessageAvatarView.class).getLayoutParams()).getRules()[rule];
    }

    @Test
    public void job4TranslationsReachTheScreen() {
        ChatStart.world();
        call("setChatTranslation", "{\"CONTACTS\":\"Friends\",\"CLEAR_UNREAD\":\"Mark all read\",\"NEW_CHAT\":\"New chat\","
                + "\"DELETE_CHAT\":\"Delete chat\",\"BLACKLIST\":\"Blacklist\",\"DELETE\":\"Delete\",\"MORE\":\"More\",\"ACTIVITY_LIST\":\"Activity list\"}");
        // Channel -1 is the contacts list, whose title bar carries the CONTACTS and CLEAR_UNREAD
        // labels.
        call("changeChannel", "{\"channel_id\":-1}");
        // Labels built at the start take the host's texts when they show.
        assertTrue(shows(screen().titleLayout, "Friends"));
        assertTrue(shows(screen().titleLayout, "Mark all read"));
        // The title bar's third child opens the popup menu holding the three contact actions.
        screen().titleLayout.getChildAt(2).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shows(menu, "New chat") && shows(menu, "Delete chat") && shows(menu, "Blacklist"));
        ((ViewGroup) menu).getChildAt(1).performClick();
        ChatStart.idle();
        assertTrue(shows(find(ChatSystem.mChatMainView, ContactsBottomDeleteView.class), "Delete"));

        call("changeChannel", "{\"channel_id\":40}");
        assertTrue(shows(screen().titleLayout, "More"));
        // The title bar's sixth child in an activity channel opens the activity list.
        screen().titleLayout.getChildAt(5).performClick();
        assertTrue(shows(find(ChatSystem.mChatMainView, ActivityListView.class), "Activity list"));
    }

    @Test
    public void job5TabTapSwitchesChannelAndTellsTheHost() {
        ChatStart.world();
        ViewGroup tabs = screen().tabBar;
        assertEquals(4, tabs.getChildCount());
        // The second tab is tab_id 2, which is bound to channel 2.
        tabs.getChildAt(1).performClick();
        ChatStart.idle();
        assertEquals(2, ChatTabUtils.getCurChannelId());
        assertEquals(2, ChatTabUtils.getCurTabId());
        assertTrue(shows(screen().titleLayout, "Alliance"));
        // Each of these host messages is the first of its kind after world() cleared the log, so
        // get(0) belongs to this tap.
        assertEquals("tab_sound", sent("onButtonClick").get(0).optString("type"));
        assertEquals(2, sent("changeChannel").get(0).optLong("channel_id"));

        // The fourth tab has no channel_id, so it lands on channel -1 and shows the contacts
        // layout.
        tabs.getChildAt(3).performClick();
        ChatStart.idle();
        assertEquals(-1, ChatTabUtils.getCurChannelId());
        assertTrue(screen().contactsLayout.isShown());

        // A setChatTabs without "tabs" leaves the bar; a tap still opens the item's own tab.
        call("setChatTabs", "{}");
        // The first tab still carries channel 1 from the earlier setChatTabs.
        tabs.getChildAt(0).performClick();
        ChatStart.idle();
        assertEquals(1, ChatTabUtils.getCurChannelId());
    }

    @Test
    public void job6ChannelListsFollowAddDeleteAndTop() {
        ChatStart.world();
        RecyclerView.Adapter contacts = find(screen().contactsLayout, ContactsRecyclerView.class).getAdapter();
        RecyclerView.Adapter activities = find(ChatSystem.mChatMainView, ActRecyclerView.class).getAdapter();
        // Three contact channels come from CHANNELS (10, 11 and 12) and one activity channel (40).
        // Deleting 11 and 40 below leaves 2 and 0.
        assertEquals(3, contacts.getItemCount());
        assertEquals(1, activities.getItemCount());

        call("deleteChannels", "{\"channel_ids\":[11,40]}");
        assertEquals(2, contacts.getItemCount());
        assertEquals(0, activities.getItemCount());

        // Rows show channels with messages, the newest first, pinned ones before them.
        push(12, false, text(12, 1, 2002, "help"));
        // Message 2 is newer than message 1, since text() timestamps rise with chatId, so Bob's
        // channel leads until Support is pinned.
        push(10, false, text(10, 2, 2002, "hey"));
        call("changeChannel", "{\"channel_id\":-1}");
        RecyclerView rows = find(screen().contactsLayout, ContactsRecyclerView.class);
        assertTrue(shows(rows.findViewHolderForAdapterPosition(0).itemView, "Bob"));
        call("setTopChannel", "{\"channel_id\":12,\"is_top\":1}");
        assertTrue(shows(rows.findViewHolderForAdapterPosition(0).itemView, "Support"));
    }

    @Test
    public void job7UnreadGiftAndDisturbMarks() {
        ChatStart.world();
        MainContentView screen = screen();
        push(1, false, text(1, 5, 2002, "five"));
        // The unread anchor, message 4, is older than anything loaded; only message 5 was pushed.
        call("updateUnreadInfo", "{\"channel_id\":1,\"unread_total\":3,\"unread_id\":4,\"show_unread_tag\":1}");
        MsgRecyclerView.ToUnreadBtn unreadBtn = list().toUnreadBtn;
        assertTrue(unreadBtn.isShown());
        // The button's label is the total, a space, and the translated NEW_MESSAGES text; with
        // unread_total 3 it reads "3 " plus that text.
        assertEquals("3 " + ChatTranslation.getMessage("NEW_MESSAGES"), unreadBtn.getText().toString());
        // Message 4 is not loaded: the button asks the host for the older page.
        unreadBtn.performClick();
        assertEquals(1, sent("pullMessages").get(0).optLong("channel_id"));

        // The contacts tab's second child is its unread mark. Channel 11 counts towards it, and
        // muting the channel hides the mark even though the channel still has unread messages.
        ViewGroup contactsTab = (ViewGroup) screen.tabBar.getChildAt(3);
        call("updateUnreadInfo", "{\"channel_id\":11,\"unread_total\":1,\"unread_id\":9,\"show_unread_tag\":1}");
        assertTrue(contactsTab.getChildAt(1).isShown());
        call("updateDisturbStatus", "{\"channel_id\":11,\"no_disturb\":1}");
        assertFalse(contactsTab.getChildAt(1).isShown());

        // The alliance tab's third child is the gift mark for channel 2; gift_icon 1 shows it and
        // 0 hides it.
        ViewGroup allianceTab = (ViewGroup) screen.tabBar.getChildAt(1);
        call("updateGiftIcon", "{\"channel_id\":2,\"gift_icon\":1,\"special_gift_icon\":0}");
        assertTrue(allianceTab.getChildAt(2).isShown());
        call("updateGiftIcon", "{\"channel_id\":2,\"gift_icon\":0,\"special_gift_icon\":0}");
        assertFalse(allianceTab.getChildAt(2).isShown());

        // The current activity channel's no-disturb button turns green at once.
        call("changeChannel", "{\"channel_id\":40}");
        // In an activity channel the title bar's fifth child is the no-disturb button.
        ImageView noDisturb = (ImageView) screen.titleLayout.getChildAt(4);
        InputEditText input = find(screen.inputLayout, InputEditText.class);
        // The text is typed after moving to channel 40, so channel 1 never had any of it.
        input.setText("typed here");
        call("updateDisturbStatus", "{\"channel_id\":40,\"no_disturb\":1}");
        // PorterDuffColorFilter compares by colour and mode, so equals works against a freshly
        // built filter.
        assertEquals(new PorterDuffColorFilter(0xFF00EB9B, PorterDuff.Mode.SRC_ATOP), noDisturb.getColorFilter());
        // The redraw keeps what is typed, and the channel left before keeps its own draft.
        assertEquals("typed here", input.getText().toString());
        assertEquals("", ChatChannelUtils.getChannelById(1).getEditDraft());
    }

    @Test
    public void job8EveryChatTypeGetsItsRow() {
        ChatStart.world();
        // Every message here except the system one (type 5) carries profile 2002.
        String me = ",\"chat_profile\":{\"profile_id\":2002}";
        push(1, false,
                "{\"chat_id\":1,\"chat_type\":0,\"chat_content\":\"hi\"" + me + "}",
                "{\"chat_id\":2,\"chat_type\":1,\"red_packet\":{}" + me + "}",
                "{\"chat_id\":3,\"chat_type\":2,\"share_message\":{\"msg_title_bg\":\"#AC852B\"}" + me + "}",
                "{\"chat_id\":4,\"chat_type\":3,\"image_message\":{\"width\":40,\"height\":30}" + me + "}",
                "{\"chat_id\":5,\"chat_type\":4,\"queue_message\":{\"message_bg\":\"#5A5E57\",\"msg_title_bg\":\"#F0F0E1\",\"queue\":[]}" + me + "}",
                "{\"chat_id\":6,\"chat_type\":5,\"chat_content\":\"system\"}",
                "{\"chat_id\":7,\"chat_type\":6,\"hero_message\":{\"msg_title_bg\":\"#3C6E91\",\"hero_list\":[]}" + me + "}",
                "{\"chat_id\":8,\"chat_type\":7,\"fight_message\":{\"attacker\":{},\"defender\":{}}" + me + "}");
        // Listed in chat_type order 0–7, so rows[i] is the view expected for the message with
        // chat_id i + 1.
        Class<?>[] rows = {TextMessageView.class, RedPacketMessageView.class, ShareMessageView.class, ImageMessageView.class,
                QueueMessageView.class, SystemMessageView.class, HeroShareMessageView.class, FightMessageView.class};
        // Eight messages plus the extra row at position 0 make 9.
        assertEquals(9, list().getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            // The unchecked cast only satisfies find's signature; find still checks the class at
            // run time.
            assertTrue(rows[i].getSimpleName(), find(row(i + 1), (Class<View>) rows[i]) != null);
        }
        // Fight avatars are 96 units, scaled once.
        View fighter = find(find(row(8), FightMessageView.class), MessageAvatarView.class);
        assertEquals(ChatUtils.ui2px(96), fighter.getWidth());

        // A history batch for the current channel merges in front.
        push(1, true, text(1, 0, 2002, "older"));
        assertTrue(shows(row(1), "older"));
    }

    @Test
    public void job9PullingDownAsksForTheOlderPageAndPrependsIt() {
        ChatStart.world();
        push(1, false, text(1, 10, 2002, "ten"), text(1, 11, 2002, "eleven"));
        MsgRecyclerView list = list();
        long t = SystemClock.uptimeMillis();
        // Every event shares the same down and event time; what counts is the 500 px of downward
        // travel from y 100 to 600, made in ten 50 px moves.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        ChatStart.idle();
        assertEquals(1, sent("pullMessages").get(0).optLong("channel_id"));

        // The host answers with the page: messages 8 and 9 go in front of 10 and 11, giving 4
        // messages plus the extra row, so 5 items.
        call("pullMessages", "{\"channel_id\":1,\"msg_list\":[" + text(1, 8, 2002, "eight") + "," + text(1, 9, 2002, "nine") + "]}");
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(shows(row(1), "eight"));
    }

    @Test
    public void job10ChangeChannelOpensEachKind() {
        ChatStart.world();
        MainContentView screen = screen();
        View backBar = find(ChatSystem.mChatMainView, ContactsBottomBackView.class);

        call("changeChannel", "{\"channel_id\":-1}");
        assertTrue(screen.contactsLayout.isShown());
        // The contacts list has no input bar.
        assertFalse(screen.inputLayout.isShown());

        call("changeChannel", "{\"channel_id\":10}");
        assertTrue(shows(screen.titleLayout, "Bob"));
        assertTrue(backBar.isShown());
        assertTrue(screen.inputLayout.isShown());
        // Channel 10 is not tied to any tab, so the chat selects tab 4, the one without a channel,
        // the same tab that opens the contacts list.
        assertEquals(4, ChatTabUtils.getCurTabId());

        call("changeChannel", "{\"channel_id\":40}");
        assertEquals(40, ChatTabUtils.getCurChannelId());
        // Tab 3 names channel 40 directly.
        assertEquals(3, ChatTabUtils.getCurTabId());
        assertTrue(shows(screen.titleLayout, "Festival"));

        call("changeChannel", "{\"channel_id\":1}");
        assertTrue(shows(screen.titleLayout, "World"));
        // The bottom back bar shows only while a contact channel is open.
        assertFalse(backBar.isShown());
        List<Long> told = new ArrayList<>();
        for (org.json.JSONObject p : sent("changeChannel")) {
            told.add(p.optLong("channel_id"));
        }
        // Each switch is reported once, in the order it was made.
        assertEquals(List.of(-1L, 10L, 40L, 1L), told);
    }

    @Test
    public void job11MutedChannelLocksTheInputWithTheTimeLeft() {
        ChatStart.world();
        // muted_time is an absolute time in milliseconds, here one hour from now.
        call("setMutedChannels", "{\"channels\":[{\"channel_id\":1,\"muted\":1,\"muted_time\":" + (System.currentTimeMillis() + 3_600_000L) + "}]}");
        InputEditText edit = find(screen().inputLayout, InputEditText.class);
        // A muted channel takes focus away from the input and replaces the hint with the remaining
        // time.
        assertFalse(edit.isFocusable());
        assertTrue(edit.getHint().toString().startsWith(ChatTranslation.getMessage("MUTED_REMAIN_TIME")));
        // Opening emoticons while muted shows the MUTED_TIP toast instead.
        screen().inputLayout.emotionBtn.performClick();
        ChatStart.idle();
        assertTrue(shows(find(screen(), ChatToastView.class), ChatTranslation.getMessage("MUTED_TIP")));
    }

    @Test
    public void job12ChatStatusJoinButtonAndEmojiDot() {
        ChatStart.world();
        call("setChatStatus", "{\"join_alliance_btn_status\":0,\"new_emoji_point_status\":0}");
        // Before the player joins an alliance, the host gives its tab channel -2.
        call("setChatTabs", "{\"tabs\":[{\"tab_id\":1,\"tab_type\":0,\"channel_id\":1},{\"tab_id\":2,\"tab_type\":3,\"channel_id\":-2}]}");
        // The second tab now points at channel -2, which shows the channel tip view instead of
        // messages.
        screen().tabBar.getChildAt(1).performClick();
        ChatStart.idle();
        ChatChannelTipView tip = screen().conversationLayout.tipView;
        assertTrue(tip.isShown());
        // With join_alliance_btn_status 0 the tip leaves out the join text; switching the status
        // to 1 adds it to the same tip view.
        assertFalse(shows(tip, ChatTranslation.getMessage("JOIN_ALLIANCE")));
        call("setChatStatus", "{\"join_alliance_btn_status\":1,\"new_emoji_point_status\":1}");
        assertTrue(shows(tip, ChatTranslation.getMessage("JOIN_ALLIANCE")));
        // The emoticon tab layout's second child is the new-emoji dot, driven by
        // new_emoji_point_status.
        assertEquals(View.VISIBLE, find(screen().emoticonPanel, EmoticonTabLayout.class).getChildAt(1).getVisibility());
    }

    @Test
    public void job13ToastAndMarquee() {
        ChatStart.world();
        call("showTipView", "{\"alert_msg\":\"Saved\"}");
        assertTrue(shows(find(screen(), ChatToastView.class), "Saved"));

        View marquee = find(screen(), MarqueeTipView.class);
        call("showMarqueeView", "{\"show\":1,\"alert_msg\":\"Server restarts soon\"}");
        assertTrue(marquee.isShown());
        // These two calls hide and restore the marquee directly, without going through callNative;
        // only show 0 dismisses it for good.
        ChatSystem.hideMarqueeTipView();
        assertFalse(marquee.isShown());
        ChatSystem.resumeMarqueeTipView();
        assertTrue(marquee.isShown());
        call("showMarqueeView", "{\"show\":0}");
        assertFalse(marquee.isShown());
    }

    @Test
    public void job14AllianceAnnouncementCard() {
        ChatStart.world();
        // The announcement card belongs to the alliance channel, so the test opens channel 2
        // first.
        call("changeChannel", "{\"channel_id\":2}");
        call("setAllianceAnnonce", "{\"title\":\"Orders\",\"content\":\"Hold the bridge\",\"author\":\"Bob\"}");
        View card = find(screen(), AllianceAnnonceView.class);
        assertTrue(shows(card, "Orders"));
        assertTrue(shows(card, "Hold the bridge"));
        call("setAllianceAnnonceTranslation", "{\"translation\":\"Tenez le pont\"}");
        // The translate button sits first in the author row, the card's third child.
        ((ViewGroup) ((ViewGroup) card).getChildAt(2)).getChildAt(0).performClick();
        assertTrue(shows(card, "Tenez le pont"));
        // A new announcement in translated mode shows its text and asks for its translation.
        call("setAllianceAnnonce", "{\"title\":\"Orders\",\"content\":\"Move out\",\"author\":\"Bob\"}");
        assertTrue(shows(card, "Move out"));
        // The new text triggers exactly one getAnnonceTranslation request to the host.
        assertEquals(1, sent("getAnnonceTranslation").size());
        call("changeChannel", "{\"channel_id\":1}");
        // On the world channel the card is no longer shown.
        assertFalse(card.isShown());
    }

    @Test
    public void job15RadarAnimation() {
        ChatStart.world();
        // The chat root's second child is the radar view.
        View radar = ChatSystem.mChatMainView.getChildAt(1);
        call("startRadarAnimation", "{\"type\":\"red\"}");
        assertTrue(radar.isShown());
        call("stopRadarAnimation", "{}");
        assertFalse(radar.isShown());
    }

    @Test
    public void job16ClearAndInitRebuildsAnEmptyScreen() {
        ChatStart.world();
        push(1, false, text(1, 1, 2002, "hi"));
        MainContentView before = screen();
        call("clearAndInit", "{}");
        MainContentView after = screen();
        // clearAndInit replaces the whole screen, so references taken before it point at the old,
        // detached views.
        assertNotSame(before, after);
        assertEquals(0, after.tabBar.getChildCount());
        assertEquals(0, after.conversationLayout.msgRecyclerView.getAdapter().getItemCount());

        call("setChatTabs", ChatStart.TABS);
        call("addChannels", ChatStart.CHANNELS);
        call("changeChannel", "{\"channel_id\":10}");
        // The new screen fills again from the host's commands just like the first one did.
        assertEquals(4, after.tabBar.getChildCount());
        assertTrue(shows(after.titleLayout, "Bob"));
    }

    @Test
    public void job17AddEmoticonAndDefaultEmojis() {
        ChatStart.world();
        // default_emojis lists the recent emojis in order.
        call("setChatResources", "{\"emoticon_groups\":[{\"group_id\":1,\"group_type\":1,\"emoticon_list\":[{\"id\":1},{\"id\":2}],\"default_emojis\":[1]}]}");
        RecyclerView groupTabs = (RecyclerView) find(screen().emoticonPanel, EmoticonTabLayout.class).getChildAt(0);
        call("addEmoticon", "{\"group_id\":7,\"group_type\":2,\"emoticon_list\":[{\"id\":70}]}");
        // Groups 1 and 7 plus the extra tab make 3.
        assertEquals(3, groupTabs.getAdapter().getItemCount());
        call("setDefaultEmojis", "{\"default_emojis\":[2,1]}");
        // The first recent emoji is now 2.
        screen().inputLayout.emotionBtn.performClick();
        // The panel opens with a delayed step, so the clock is moved on 300 ms before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The item at adapter position 1 is the first recent emoji. Its click types the token
        // "[#2]", made from the id 2 in square brackets.
        find(screen().emoticonPanel, EmoticonListView.class).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[#2]", find(screen().inputLayout, InputEditText.class).getText().toString());

        // A group whose list holds a non-object still opens, with a blank entry for it.
        call("addEmoticon", "{\"group_id\":8,\"group_type\":2,\"emoticon_list\":[5,{\"id\":80}]}");
        // Tab 3 is group 8: the extra tab comes first, followed by groups 1, 7 and 8.
        groupTabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        ChatStart.idle();
        // The entry 5 and the entry with id 80 each count as an item, so 2.
        assertEquals(2, find(screen().emoticonPanel, EmoticonListView.class).getAdapter().getItemCount());

        // A game without emoticon groups still opens the panel.
        call("clearAndInit", "{}");
        call("setChatResources", "{\"emoticon_groups\":[]}");
        screen().inputLayout.emotionBtn.performClick();
        // With no groups at all, only the extra tab remains.
        assertEquals(1, ((RecyclerView) find(screen().emoticonPanel, EmoticonTabLayout.class).getChildAt(0))
                .getAdapter().getItemCount());
    }

    @SuppressWarnings("unchecked")
    private static int listeners(int code) throws Exception {
        // Reads EventBus's private static listener map by reflection. get(code) must find an entry
        // for that code, or size() throws NullPointerException.
        Field map = EventBus.class.getDeclaredField("mListenersMap");
        map.setAccessible(true);
        return ((Map<Integer, List<?>>) map.get(null)).get(code).size();
    }

    @Test
    public void job39KeyboardHeightReachesTheHostListenerAndLiftsTheInput() throws Exception {
        Activity activity = ChatStart.world();
        List<Integer> heights = new ArrayList<>();
        // The host's own keyboard listener records each height it is told about.
        new KeyboardProvider(activity).setKeyboardHeightListener(heights::add).init();
        View decor = activity.getWindow().getDecorView();
        // Simulates a 600 px keyboard coming up at the bottom of the window.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 600)).setVisible(WindowInsets.Type.ime(), true).build());
        ChatStart.idle();
        View panelArea = screen().emotionLayout;
        assertTrue(panelArea.isShown());
        // The panel area fills the keyboard's height less ui2px(160).
        assertEquals(600 - ChatUtils.ui2px(160), panelArea.getHeight());

        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setVisible(WindowInsets.Type.ime(), false).build());
        ChatStart.idle();
        assertFalse(panelArea.isShown());
        // The listener heard the keyboard open at 600 and then close at 0.
        assertEquals(List.of(600, 0), heights);

        // The host starts the chat again on a recreated activity: its window lifts the input too,
        // and the old screen's views leave the bus.
        int titleAndContacts = listeners(96);
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        ChatSystem.startChatSystem(recreated);
        assertEquals(titleAndContacts, listeners(96));
        // The chat is hidden after the restart, so it is shown again before the keyboard is raised
        // on the new window.
        call("showOrHideChatView", "{}");
        recreated.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 600)).setVisible(WindowInsets.Type.ime(), true).build());
        ChatStart.idle();
        assertTrue(screen().emotionLayout.isShown());
    }
}
