package com.bravalio.platform.android.chatsystem.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatEmoticonUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;
import com.bravalio.platform.android.chatsystem.Widget.Activity.ActRecyclerView;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.AllianceAnnonceView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.Adapter.ContactsRecyclerAdapter;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsLayout;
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
 * The chat's data side as the host's commands (ChatSystem.callNative) and the player's actions
 * reach it: channel and emoticon stores, the order of the lists, the EventBus codes the views
 * listen for, and what goes back to the host (UnityPlayer.messages).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDataTest {
    private static final String EMO = "http://res.test/emo/";
    private Activity activity;
    private final List<String> posted = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.language = "en_US";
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
        ChatTabUtils.chatTabs = new ArrayList<>();
        ChatTabUtils.curChannelId = 0;
        posted.clear();
    }

    private static void call(String method, String params) {
        ChatSystem.callNative("{\"method\":\"" + method + "\",\"params\":" + params + "}");
    }

    /** Records each post of these codes as "code" or "code {data}". */
    private void listen(int... codes) {
        for (int code : codes) {
            EventBus.getDefault().registerListener(code,
                    data -> posted.add(data == null ? "" + code : code + " " + data));
        }
    }

    /** The params of the last message of that method sent to the host, or null. */
    private static JSONObject sent(String method) throws Exception {
        JSONObject found = null;
        for (String[] m : UnityPlayer.messages) {
            JSONObject send = new JSONObject(m[2]);
            if (method.equals(send.getString("method"))) {
                found = send.optJSONObject("params");
            }
        }
        return found;
    }

    private static List<Long> ids(List<ChatChannel> channels) {
        List<Long> ids = new ArrayList<>();
        for (ChatChannel c : channels) {
            ids.add(c.getChannelId());
        }
        return ids;
    }

    /** Alliance 1, activity 10 and 11, private 20, group 21 (pinned), GM 22. */
    private static void addChannels() {
        call("addChannels", "{\"channels\":["
                + "{\"channel_id\":1,\"channel_type\":1},"
                + "{\"channel_id\":10,\"channel_type\":4},{\"channel_id\":11,\"channel_type\":4},"
                + "{\"channel_id\":20,\"channel_type\":2},{\"channel_id\":21,\"channel_type\":3,\"is_top\":1},"
                + "{\"channel_id\":22,\"channel_type\":5},\"not an object\"]}");
    }

    private static void push(long channelId, long chatId, long time, String content) {
        call("pushMessages", "{\"messages\":[{\"channel_id\":" + channelId + ",\"msg_list\":[{\"chat_id\":"
                + chatId + ",\"time_stamp\":" + time + ",\"chat_content\":\"" + content + "\"}]}]}");
    }

    private static void emojiResources() {
        call("setChatResources", "{\"emoticon_res_url\":\"" + EMO + "\",\"emoticon_groups\":["
                + "{\"group_id\":1,\"group_type\":1,\"emoticon_list\":[{\"id\":7,\"image\":\"7.png\"},"
                + "{\"id\":8,\"image\":\"8.png\"}],\"default_emojis\":[7]}]}");
    }

    // Job 6: the contacts list and activity list fill from addChannels, in pin-then-newest order,
    // and follow setTopChannel and deleteChannels.
    @Test
    public void channelsFillTheListsAndFollowPinAndDelete() {
        ContactsLayout contacts = new ContactsLayout(activity);
        ContactsRecyclerAdapter contactsAdapter =
                (ContactsRecyclerAdapter) ((RecyclerView) contacts.getChildAt(0)).getAdapter();
        RecyclerView activityList = new ActRecyclerView(activity);
        listen(3, 93, 94, 99, 200);

        addChannels();
        push(22, 5, 300, "gm");
        push(20, 6, 200, "hi");

        assertEquals(Arrays.asList("3", "99"), posted);
        assertEquals(Arrays.asList(21L, 22L, 20L), ids(contactsAdapter.attnChannels));
        assertEquals(Arrays.asList(21L, 22L, 20L), ids(ChatChannelUtils.getPrivateChannels()));
        assertEquals(2, activityList.getAdapter().getItemCount());
        assertEquals(1, ChatChannelUtils.getChannelById(1).getChannelType());

        call("setTopChannel", "{\"channel_id\":20,\"is_top\":1}");
        assertEquals(Arrays.asList(20L, 21L, 22L), ids(ChatChannelUtils.getPrivateChannels()));
        assertEquals(0, ChatChannelUtils.getPrivateChannelPosition(20));
        assertEquals(Arrays.asList(20L, 21L, 22L), ids(contactsAdapter.attnChannels));

        call("deleteChannels", "{\"channel_ids\":[20,10]}");
        assertNull(ChatChannelUtils.getChannelById(20));
        assertFalse(ChatMessageUtils.msgHashMap.containsKey(20L));
        assertEquals(Arrays.asList(21L, 22L), ids(contactsAdapter.attnChannels));
        assertEquals(Arrays.asList(11L), ids(ChatChannelUtils.getActivityChannels()));
        assertEquals(1, activityList.getAdapter().getItemCount());
        assertEquals(-1, ChatChannelUtils.getActivityChannelPosition(10));
        assertEquals("94 {\"channel_ids\":[20,10]}", posted.get(posted.size() - 2));
        assertEquals("200 {\"channel_ids\":[20,10]}", posted.get(posted.size() - 1));
    }

    @Test
    public void unknownChannelsAndMissingListsChangeNothing() {
        addChannels();
        listen(3, 4, 90, 93, 94, 99, 112, 119, 122, 200);
        call("setTopChannel", "{\"channel_id\":99,\"is_top\":1}");
        call("updateUnreadInfo", "{\"channel_id\":99,\"unread_total\":3}");
        call("updateGiftIcon", "{\"channel_id\":99,\"gift_icon\":2}");
        call("updateDisturbStatus", "{\"channel_id\":99,\"no_disturb\":1}");
        call("deleteChannels", "{}");
        assertEquals(new ArrayList<String>(), posted);

        call("addChannels", "{}");
        assertEquals(Arrays.asList("3", "99"), posted);
        assertEquals(3, ChatChannelUtils.getPrivateChannels().size());
    }

    // Job 7: unread dots, the unread button and gift icons.
    @Test
    public void unreadGiftAndDisturbUpdatesReachTheirViews() {
        addChannels();
        ChatTabUtils.curChannelId = 10;
        listen(4, 90, 112, 119, 122);

        call("updateUnreadInfo", "{\"channel_id\":20,\"unread_total\":3,\"unread_id\":6,\"show_unread_tag\":1}");
        ChatChannel priv = ChatChannelUtils.getChannelById(20);
        assertEquals(3, priv.getUnreadTotal());
        assertEquals(6, priv.getUnreadId());
        assertEquals(-1, priv.getAtId());
        assertTrue(priv.isShowUnreadTag());
        assertEquals(Arrays.asList("90 {\"channel_id\":20,\"unread_total\":3,\"unread_id\":6,\"show_unread_tag\":1}",
                "112"), posted);

        posted.clear();
        call("updateUnreadInfo", "{\"channel_id\":10,\"at_id\":9}");
        assertEquals(9, ChatChannelUtils.getChannelById(10).getAtId());
        assertEquals(Arrays.asList("90 {\"channel_id\":10,\"at_id\":9}", "4 {\"channel_id\":10,\"at_id\":9}",
                "112", "122 {\"channel_id\":10,\"at_id\":9}"), posted);

        posted.clear();
        call("updateGiftIcon", "{\"channel_id\":10,\"gift_icon\":2}");
        assertEquals(2, ChatChannelUtils.getChannelById(10).getGiftIcon());
        assertEquals(-1, ChatChannelUtils.getChannelById(10).getSpecialGiftIcon());
        assertEquals(Arrays.asList("119 {\"channel_id\":10,\"gift_icon\":2}"), posted);

        call("updateDisturbStatus", "{\"channel_id\":10,\"no_disturb\":1}");
        assertTrue(ChatChannelUtils.getChannelById(10).isNoDisturb());
    }

    // Jobs 8 and 9: each batch is sorted oldest first (time, then chat id); an older page is
    // prepended.
    @Test
    public void messagesRunOldestFirst() {
        addChannels();
        call("pushMessages", "{\"messages\":[{\"channel_id\":20,\"msg_list\":["
                + "{\"chat_id\":5,\"time_stamp\":200},{\"chat_id\":4,\"time_stamp\":100},"
                + "{\"chat_id\":3,\"time_stamp\":100}]}]}");
        call("pullMessages", "{\"channel_id\":20,\"msg_list\":[{\"chat_id\":2,\"time_stamp\":50},"
                + "{\"chat_id\":1,\"time_stamp\":40}]}");
        List<Long> chatIds = new ArrayList<>();
        for (ChatMessage m : ChatMessageUtils.getMsgListByChannelId(20)) {
            chatIds.add(m.getChatId());
        }
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), chatIds);
    }

    // Jobs 5 and 10: a known private channel opens and the host is told; an unknown one is
    // ignored.
    @Test
    public void changeChannelOpensOnlyKnownChannels() throws Exception {
        addChannels();
        call("setChatTabs", "{\"tabs\":[{\"tab_id\":1,\"tab_type\":0,\"channel_id\":1},"
                + "{\"tab_id\":2,\"tab_type\":1,\"channel_id\":-1}]}");
        listen(90, 118);

        call("changeChannel", "{\"channel_id\":20}");
        assertEquals(20, ChatTabUtils.getCurChannelId());
        assertEquals(20, sent("changeChannel").getLong("channel_id"));
        assertEquals(Arrays.asList("118 {\"tabPosition\":1}", "90 {\"channel_id\":20}"), posted);

        posted.clear();
        call("changeChannel", "{\"channel_id\":99}");
        assertEquals(20, ChatTabUtils.getCurChannelId());
        assertEquals(new ArrayList<String>(), posted);
    }

    // Job 14: the announcement card shows what the host set on the alliance channel.
    @Test
    public void allianceAnnonceShowsOnTheAllianceChannel() {
        AllianceAnnonceView card = new AllianceAnnonceView(activity);
        call("setAllianceAnnonce", "{\"title\":\"T\",\"content\":\"C\",\"author\":\"A\"}");
        assertEquals(View.GONE, card.getVisibility());

        addChannels();
        ChatTabUtils.curChannelId = 1;
        call("setAllianceAnnonce", "{\"title\":\"T\",\"content\":\"C\",\"author\":\"A\"}");
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("T", ((TextView) ((ViewGroup) card.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("C", ((TextView) card.getChildAt(1)).getText().toString());
        assertEquals("A", ((TextView) ((ViewGroup) card.getChildAt(2)).getChildAt(1)).getText().toString());
        assertEquals("", ChatChannelUtils.getChannelById(1).getAllianceAnnonce().getTranslation());

        call("setAllianceAnnonceTranslation", "{\"translation\":\"hola\"}");
        assertEquals("hola", ChatChannelUtils.getChannelById(1).getAllianceAnnonce().getTranslation());
    }

    // Jobs 2 and 17: emoticon groups, bubbles and avatar boxes from setChatResources, then
    // addEmoticon and setDefaultEmojis.
    @Test
    public void resourcesFillEmoticonsBubblesAndBoxes() {
        listen(1, 115);
        call("setDefaultEmojis", "{\"default_emojis\":[8]}");
        assertEquals(new ArrayList<String>(), posted);

        call("setChatResources", "{\"emoticon_res_url\":\"" + EMO + "\",\"bubble_res_url\":\"http://res.test/b/\","
                + "\"avatar_res_url\":\"http://res.test/a/\",\"emoticon_groups\":["
                + "{\"group_id\":1,\"group_type\":1,\"emoticon_list\":[{\"id\":7,\"image\":\"7.png\"},"
                + "{\"id\":8,\"image\":\"8.png\"}],\"default_emojis\":[7]},"
                + "{\"group_id\":2,\"group_type\":2,\"emoticon_list\":[{\"id\":30}]}],"
                + "\"chat_bubbles\":[{\"bubble_id\":3,\"bubble_img\":\"3.png\",\"left_padding\":10,"
                + "\"top_padding\":11,\"right_padding\":12,\"bottom_padding\":13}],"
                + "\"avatar_boxes\":[{\"box_id\":4,\"box_img\":\"4.png\"},{\"box_id\":5,\"box_img\":\"http://cdn.test/5.png\"}]}");
        assertEquals(Arrays.asList("1"), posted);
        assertEquals(EMO + "7.png", ChatEmoticonUtils.getEmojiURLByName("[#7]"));
        assertEquals("", ChatEmoticonUtils.getEmojiURLByName("[#9]"));
        String html = new MessageContentParser("hi [#8] [#9]").doEmoji().toString();
        assertTrue(html.startsWith("hi <img") && html.contains(EMO + "8.png") && html.endsWith(" [#9]"));
        ChatBubble bubble = ChatResourceUtils.getBubbleById(3);
        assertEquals("http://res.test/b/3.png", bubble.getBubbleImg());
        assertEquals(Arrays.asList(10, 11, 12, 13), Arrays.asList(bubble.getLeftPadding(),
                bubble.getTopPadding(), bubble.getRightPadding(), bubble.getBottomPadding()));
        assertEquals("http://res.test/a/4.png", ChatResourceUtils.getChatAvatarBox(4).getBoxImg());
        assertEquals("http://cdn.test/5.png", ChatResourceUtils.getChatAvatarBox(5).getBoxImg());

        call("addEmoticon", "{\"group_id\":2,\"group_type\":2,\"emoticon_list\":[{\"id\":31},{\"id\":32}]}");
        call("addEmoticon", "{\"group_id\":6,\"group_type\":2}");
        assertEquals(Arrays.asList(1, 2, 6), ChatEmoticonUtils.emoticonGroupIdList);
        assertEquals(2, ChatEmoticonUtils.getEmoticonGroups().get(1).getEmoticons().size());

        call("setDefaultEmojis", "{\"default_emojis\":[8,7]}");
        assertEquals(Arrays.asList("1", "1", "1", "115"), posted);
        assertEquals(Arrays.asList(8, 7), ChatEmoticonUtils.emojiGroup.getDefaultEmojis());
        assertEquals(8, ChatEmoticonUtils.getEmojiById(8).getId());
        assertNull(ChatEmoticonUtils.getEmojiById(30));
    }

    // Jobs 18 and 21: "@" asks the host; its pick goes into the input and the sent message.
    @Test
    public void atPlayerAsksTheHostAndKeepsThePickedName() throws Exception {
        addChannels();
        listen(101);
        ChatChannelUtils.atPlayer(20);
        assertEquals(20, sent("atPlayer").getLong("channel_id"));

        call("atPlayer", "{}");
        assertEquals(new ArrayList<String>(), posted);
        call("atPlayer", "{\"at_name\":\"Bob\"}");
        call("atPlayer", "{\"at_name\":\"Bob\"}");
        assertEquals("101 {\"text\":\"Bob\",\"is_at\":true}", posted.get(0));
        assertEquals(Arrays.asList("Bob"), ChatChannelUtils.atNameArray);

        // The sent message keeps its at-names when the input clears them.
        ChatChannelUtils.getChannelById(20).userSendMessage("@Bob hi");
        ChatChannelUtils.clearAtName();
        assertEquals(Arrays.asList("Bob"), ChatMessageUtils.getMsgListByChannelId(20).get(0).getAtNames());
        assertEquals(0, ChatChannelUtils.atNameArray.size());
        assertEquals("@Bob hi", sent("sendMessage").getString("content"));
    }

    // Job 30 and 31: delete, pin, clear unread and no-disturb go to the host.
    @Test
    public void playerActionsGoToTheHost() throws Exception {
        addChannels();
        listen(90, 112);
        ChatChannelUtils.addRemoveChannelId(20);
        ChatChannelUtils.addRemoveChannelId(21);
        ChatChannelUtils.addRemoveChannelId(20);
        ChatChannelUtils.delRemoveChannelId(21);
        ChatChannelUtils.batchDeleteChannels();
        assertEquals("[20]", sent("deleteChannels").getJSONArray("channel_ids").toString());
        assertEquals(0, ChatChannelUtils.selectToRemoveChannels.size());
        assertTrue(ChatChannelUtils.getChannelById(20) != null);

        ChatChannelUtils.setTopChannel(21, true);
        assertEquals("{\"channel_id\":21,\"is_top\":0}", sent("setTopChannel").toString());
        ChatChannelUtils.setTopChannel(20, false);
        assertEquals(1, sent("setTopChannel").getInt("is_top"));

        ChatChannelUtils.getChannelById(22).setShowUnreadTag(true);
        ChatChannelUtils.batchRemoveAllUnreadIcon();
        assertFalse(ChatChannelUtils.getChannelById(22).isShowUnreadTag());
        assertEquals(Arrays.asList("90", "112"), posted);
        assertEquals(3, sent("clearAllUnread").getJSONArray("channel_ids").length());

        int before = UnityPlayer.messages.size();
        ChatChannelUtils.updateDisturbStatus();
        assertEquals(before, UnityPlayer.messages.size());
        ChatTabUtils.curChannelId = 10;
        ChatChannelUtils.getChannelById(10).setNoDisturb(true);
        ChatChannelUtils.updateDisturbStatus();
        assertEquals("{\"channel_id\":10,\"no_disturb\":1}", sent("updateDisturbStatus").toString());
    }

    // Job 29: read receipts are batched per channel through ReadStatusCache.
    @Test
    public void readReceiptsAreBatchedPerChannel() throws Exception {
        ChatChannelUtils.updateReadStatusCallUnity(20, 5);
        ChatChannelUtils.updateReadStatusCallUnity(20, 6);
        assertNull(sent("updateReadStatus"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("{\"channel_id\":20,\"chat_ids\":[5,6]}", sent("updateReadStatus").toString());

        ChatChannelUtils.updateReadStatusCallUnity(20, 7);
        ChatChannelUtils.updateReadStatusCallUnity(21, 8);
        assertEquals("{\"channel_id\":20,\"chat_ids\":[7]}", sent("updateReadStatus").toString());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("{\"channel_id\":21,\"chat_ids\":[8]}", sent("updateReadStatus").toString());
    }

    // Jobs 24 and 25: the host's translation and red-packet replies update one message. The
    // translation is shown through its parser, which must be rebuilt (emoji as images).
    @Test
    public void translationAndRedPacketRepliesUpdateTheMessage() {
        emojiResources();
        addChannels();
        call("pushMessages", "{\"messages\":[{\"channel_id\":20,\"msg_list\":["
                + "{\"chat_id\":6,\"chat_content\":\"hello [#7]\"},"
                + "{\"chat_id\":7,\"chat_type\":1,\"red_packet\":{}}]}]}");
        listen(106);

        call("getTranslation", "{\"channel_id\":20,\"chat_id\":6,\"translation\":\"hola [#7]\"}");
        ChatMessage msg = ChatChannelUtils.getChannelById(20).getChatMessageFromId(6);
        assertEquals(2, msg.translationStatus);
        assertTrue(msg.getTranslationParser().toString().startsWith("hola <img"));
        assertTrue(msg.getTranslationParser().toString().contains(EMO + "7.png"));

        call("getTranslation", "{\"channel_id\":20,\"chat_id\":6,\"is_same\":1}");
        assertTrue(msg.getTranslationParser().toString().startsWith("hello <img"));

        call("onRedPacketClick", "{\"channel_id\":20,\"chat_id\":7,\"is_open\":1}");
        assertEquals(1, ChatChannelUtils.getChannelById(20).getChatMessageFromId(7).getRedPacket().getIsOpened());
        assertEquals(3, posted.size());
        assertTrue(posted.get(2).startsWith("106 {\"channel_id\":20,\"is_temp\":false,\"chat_id\":7"));
    }

    // Contacts and activity rows show only the time for today's messages, the date otherwise,
    // even on the same day of another month or year.
    @Test
    public void timeStampShowsTheDateUnlessToday() {
        Calendar now = Calendar.getInstance();
        assertTrue(ChatUtils.formatTimeStamp(now.getTimeInMillis() / 1000).matches("\\d\\d:\\d\\d"));
        now.add(Calendar.YEAR, -4);
        assertTrue(ChatUtils.formatTimeStamp(now.getTimeInMillis() / 1000).matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        now.add(Calendar.YEAR, 4);
        now.add(Calendar.MONTH, -1);
        now.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertTrue(ChatUtils.formatTimeStamp(now.getTimeInMillis() / 1000).matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }

    // Cards leave colours they don't set empty: an empty or bad colour takes the view's default.
    @Test
    public void missingColoursFallBackToTheDefault() {
        assertEquals(0xFFAC852B, ChatUtils.parseColor("", 0xFFAC852B));
        assertEquals(0xFFAC852B, ChatUtils.parseColor("blueish", 0xFFAC852B));
        assertEquals(0xFF112233, ChatUtils.parseColor("#112233", 0xFFAC852B));
    }
}
