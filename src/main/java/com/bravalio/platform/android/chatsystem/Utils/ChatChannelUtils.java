/*
 * channelHashMap holds the channel objects, while the two lists hold only ids. Every list read
 * therefore goes back to the map, and every change must update the map and the lists together.
 * Each player request here has a same-named overload that takes the host's JSON reply. The request
 * version only calls ChatSystem.nativeCallUnity, apart from emptying the delete selection. The
 * JSON version changes the store and posts the EventBus codes the views redraw on. The input box's
 * @-names, the delete-mode selection and the lazily made ReadStatusCache are kept here too, and
 * nothing here synchronizes access.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.AllianceAnnonce;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Message.RefMessage;
import com.bravalio.platform.android.chatsystem.Utils.Comparator.ChannelComparator;

import java.util.ArrayList;
import java.util.Collections;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static channel store. channelHashMap holds every channel by id; activityChannels (type 4) and
 * privateChannels (types 2, 3, 5) hold ids in ChannelComparator order. The host's commands change
 * the store and post the events the lists listen for; the player's actions only go to the host,
 * which answers with those commands.
 */
public class ChatChannelUtils {
    /**
     * Holds every known channel, including types that are in neither list, such as the alliance
     * channel that getAllianceChannel looks up.
     */
    public static HashMap<Long, ChatChannel> channelHashMap = new HashMap<>();
    public static ArrayList<Long> activityChannels = new ArrayList<>();
    public static ArrayList<Long> privateChannels = new ArrayList<>();
    // 删除模式下勾选的频道
    public static ArrayList<Long> selectToRemoveChannels = new ArrayList<>();
    // 输入框中@的名字
    public static ArrayList<String> atNameArray = new ArrayList<>();
    // 输入框中引用的消息
    public static RefMessage refMessage;

    // Created on the first read receipt, which comes from binding a row on the UI thread, so its
    // debounce runs on the UI looper.
    private static ReadStatusCache readStatusCache;

    public static ChatChannel getChannelById(long channelId) {
        return channelHashMap.get(channelId);
    }

    public static ArrayList<ChatChannel> getActivityChannels() {
        return getChannels(activityChannels);
    }

    public static ArrayList<ChatChannel> getPrivateChannels() {
        return getChannels(privateChannels);
    }

    /**
     * Keeps the list's order; an id that is missing from channelHashMap gives a null entry in its
     * place.
     */
    private static ArrayList<ChatChannel> getChannels(ArrayList<Long> ids) {
        ArrayList<ChatChannel> list = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            list.add(channelHashMap.get(ids.get(i)));
        }
        return list;
    }

    /**
     * -1 when the id is not in the list.
     */
    public static int getActivityChannelPosition(long channelId) {
        // The long is boxed to Long and matched with equals, so the result is the id's index in
        // the current sorted order.
        return activityChannels.indexOf(channelId);
    }

    public static int getPrivateChannelPosition(long channelId) {
        return privateChannels.indexOf(channelId);
    }

    public static void sortActivityChannels() {
        // Sorting happens in place, so positions read before a sort are stale afterwards.
        Collections.sort(activityChannels, new ChannelComparator());
    }

    public static void sortPrivateChannels() {
        Collections.sort(privateChannels, new ChannelComparator());
    }

    /**
     * "channels": ChatChannel.parseJSON each; entries that fail to parse are skipped. A channel
     * sent again replaces the stored one. Both lists are re-sorted, then events 3 (activity list)
     * and 99 (contacts list) are posted.
     */
    public static void addChannels(JSONObject json) {
        // Without a channels array nothing is stored, but both lists are still sorted and both
        // events are still posted.
        JSONArray jsonArray = json.optJSONArray("channels");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ChatChannel channel = ChatChannel.parseJSON(jsonArray.optJSONObject(i));
                if (channel == null) {
                    continue;
                }
                long channelId = channel.getChannelId();
                channelHashMap.put(channelId, channel);
                if (channel.getChannelType() == ChatChannel.CHANNEL_TYPE_ACTIVITY) {
                    // The contains checks keep each id in its list only once, so a resent channel
                    // doesn't add a second row.
                    if (!activityChannels.contains(channelId)) {
                        activityChannels.add(channelId);
                    }
                } else if (ChatChannel.isPrivateChannel(channel.getChannelType())) {
                    if (!privateChannels.contains(channelId)) {
                        privateChannels.add(channelId);
                    }
                }
            }
        }
        sortActivityChannels();
        sortPrivateChannels();
        EventBus.getDefault().postMessage(EventCode.REFRESH_ACTIVITY_CHANNELS, null);
        EventBus.getDefault().postMessage(EventCode.REFRESH_ALL_ATTENTION_CHANNELS, null);
    }

    /**
     * The host's "deleteChannels": "channel_ids". Each channel leaves the lists, the store and the
     * message cache; then events 94 (contacts) and 200 (activity list) get the same params.
     */
    public static void batchDeleteChannels(JSONObject json) {
        JSONArray channelIds = json.optJSONArray("channel_ids");
        if (channelIds == null) {
            return;
        }
        for (int i = 0; i < channelIds.length(); i++) {
            // Kept as a Long, so the remove calls below match by value instead of treating it as
            // an index; an entry that isn't a number reads as 0.
            Long channelId = channelIds.optLong(i);
            activityChannels.remove(channelId);
            privateChannels.remove(channelId);
            selectToRemoveChannels.remove(channelId);
            channelHashMap.remove(channelId);
            // The channel's cached messages are removed too, so nothing is left behind for a
            // deleted id.
            ChatMessageUtils.removeMsgListByChannelId(channelId);
        }
        // Both events get the host's own json, channel_ids included, so each list can drop the
        // same rows.
        EventBus.getDefault().postMessage(EventCode.DELETE_ATTENTION_CHANNELS, json);
        EventBus.getDefault().postMessage(EventCode.DELETE_ACTIVITY_CHANNELS, json);
    }

    /**
     * The player's delete (delete mode or a single row): sends the selected ids to the host as
     * "deleteChannels" and empties the selection.
     */
    public static void batchDeleteChannels() {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_ids", new JSONArray(selectToRemoveChannels));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The local store changes only when the host answers with its own deleteChannels command.
        ChatSystem.nativeCallUnity("deleteChannels", params);
        emptyRemoveChannelId();
    }

    /**
     * The host's "setTopChannel": "channel_id", "is_top" (1 pins). An unknown id does nothing.
     */
    public static void setTopChannel(JSONObject json) {
        // A missing channel_id reads as -1, which matches no channel, so nothing changes.
        long channelId = json.optLong("channel_id", -1);
        ChatChannel channel = getChannelById(channelId);
        if (channel == null) {
            return;
        }
        channel.setTop(json.optInt("is_top", 0) == 1);
        // Both lists are re-sorted, since the channel may be in either one.
        sortPrivateChannels();
        sortActivityChannels();
        EventBus.getDefault().postMessage(EventCode.TOP_ATTENTION_CHANNELS, json);
    }

    /**
     * The player's pin/unpin. isTop is the channel's current state; the host is asked for the
     * other one and answers with setTopChannel.
     */
    public static void setTopChannel(long channelId, boolean isTop) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            // Example: a pinned channel (isTop true) sends is_top 0, which asks for an unpin.
            params.put("is_top", isTop ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatSystem.nativeCallUnity("setTopChannel", params);
    }

    /**
     * "channel_id", "unread_total", "unread_id", "at_id", "show_unread_tag" (1 shows the dot).
     * Posts 90 (contacts row), 4 (activity row, type 4 only), 112 (tab tags) and, for the current
     * channel, 122 (unread button). An unknown id does nothing.
     */
    public static void updateUnreadInfo(JSONObject json) {
        long channelId = json.optLong("channel_id", -1);
        ChatChannel channel = getChannelById(channelId);
        if (channel == null) {
            return;
        }
        // Missing keys fall back to 0 unread, ids of -1 and no dot.
        channel.setUnreadTotal(json.optInt("unread_total", 0));
        channel.setUnreadId(json.optLong("unread_id", -1));
        channel.setAtId(json.optLong("at_id", -1));
        channel.setShowUnreadTag(json.optInt("show_unread_tag", 0) == 1);

        postMarks(channel, json);
        // Compared with the tab's current channel id, so only the open channel's unread button
        // updates.
        if (channelId == ChatTabUtils.getCurChannelId()) {
            EventBus.getDefault().postMessage(EventCode.UPDATE_UNREAD_BTN, json);
        }
    }

    /** The channel's row (90, and 4 for an activity channel) and the tab dots (112) redraw. */
    private static void postMarks(ChatChannel channel, JSONObject json) {
        // Each receiver gets the host's json, so it can find its row by channel_id.
        EventBus.getDefault().postMessage(EventCode.SHOW_OR_HIDE_UNREAD_ICON, json);
        if (channel.getChannelType() == ChatChannel.CHANNEL_TYPE_ACTIVITY) {
            EventBus.getDefault().postMessage(EventCode.REFRESH_ACT_CHANNEL_MESSAGES, json);
        }
        EventBus.getDefault().postMessage(EventCode.UPDATE_TAB_UNREAD_TAG, null);
    }

    /**
     * The host's "updateDisturbStatus": "channel_id", "no_disturb" (1 mutes notifications). The
     * row and dots redraw, and the current channel's title (8).
     */
    public static void updateDisturbStatus(JSONObject json) {
        long channelId = json.optLong("channel_id", -1);
        ChatChannel channel = getChannelById(channelId);
        if (channel == null) {
            return;
        }
        // Only a no_disturb of 1 mutes; any other value, or no value, unmutes.
        channel.setNoDisturb(json.optInt("no_disturb", 0) == 1);
        postMarks(channel, json);
        if (channelId == ChatTabUtils.getCurChannelId()) {
            EventBus.getDefault().postMessage(EventCode.CHANGE_CURRENT_CHANNEL, null);
        }
    }

    /**
     * The player's no-disturb toggle in the title: the title has already flipped the current
     * channel's flag, which is sent as is. Nothing is sent without a current channel.
     */
    public static void updateDisturbStatus() {
        ChatChannel channel = ChatTabUtils.getCurChannel();
        if (channel == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channel.getChannelId());
            params.put("no_disturb", channel.isNoDisturb() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The host answers with updateDisturbStatus(JSONObject), which is where the row and the
        // dots redraw.
        ChatSystem.nativeCallUnity("updateDisturbStatus", params);
    }

    /**
     * "channel_id", "gift_icon", "special_gift_icon" (missing icons become -1, as in parseJSON).
     * Posts 119 with the params. An unknown id does nothing.
     */
    public static void updateGiftIcon(JSONObject json) {
        ChatChannel channel = getChannelById(json.optLong("channel_id", -1));
        if (channel == null) {
            return;
        }
        channel.setGiftIcon(json.optInt("gift_icon", -1));
        channel.setSpecialGiftIcon(json.optInt("special_gift_icon", -1));
        EventBus.getDefault().postMessage(EventCode.UPDATE_GIFT_ICON, json);
    }

    /**
     * The contacts "clear unread" button: every private channel loses its dot. Posts 90 with null
     * (dots only) and 112.
     */
    public static void batchRemoveAllUnreadIcon() {
        for (int i = 0; i < privateChannels.size(); i++) {
            // Only the dot flag is cleared; unread counts stay as they are.
            channelHashMap.get(privateChannels.get(i)).setShowUnreadTag(false);
        }
        EventBus.getDefault().postMessage(EventCode.SHOW_OR_HIDE_UNREAD_ICON, null);
        EventBus.getDefault().postMessage(EventCode.UPDATE_TAB_UNREAD_TAG, null);
    }

    /**
     * Typing "@" asks the host for a player to mention; it answers with atPlayer(JSONObject).
     */
    public static void atPlayer(long channelId) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatSystem.nativeCallUnity("atPlayer", params);
    }

    /**
     * The host's pick: "at_name". The name is kept for the message's at-names and posted as 101
     * {"text", "is_at": true}, which puts "@name " into the input. An empty name does nothing.
     */
    public static void atPlayer(JSONObject json) {
        String name = json.optString("at_name", "");
        if (name.isEmpty()) {
            return;
        }
        addAtName(name);
        JSONObject data = new JSONObject();
        try {
            data.put("text", name);
            data.put("is_at", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().postMessage(EventCode.ADD_INPUT_TEXT, data);
    }

    public static void addAtName(String name) {
        // contains compares with equals, so a name picked twice is stored once.
        if (!atNameArray.contains(name)) {
            atNameArray.add(name);
        }
    }

    /**
     * A sent message keeps the list it was given (ChatChannel.userSendMessage), so a new list is
     * started rather than emptying that one.
     */
    public static void clearAtName() {
        atNameArray = new ArrayList<>();
    }

    /**
     * Stored on the alliance channel (type 1), then event 133 refreshes the card. Null clears it.
     */
    public static void setAllianceAnnonce(AllianceAnnonce allianceAnnonce) {
        ChatChannel channel = getAllianceChannel();
        if (channel != null) {
            // Without an alliance channel the announcement is dropped, but event 133 is still
            // posted.
            channel.setAllianceAnnonce(allianceAnnonce);
        }
        EventBus.getDefault().postMessage(EventCode.SHOW_ALLIANCE_ANNONCE, null);
    }

    public static void setAllianceAnnonceTranslation(String translation) {
        ChatChannel channel = getAllianceChannel();
        if (channel != null && channel.getAllianceAnnonce() != null) {
            // A translation that arrives while no announcement is stored is dropped.
            channel.getAllianceAnnonce().setTranslation(translation);
        }
        EventBus.getDefault().postMessage(EventCode.SHOW_ALLIANCE_ANNONCE, null);
    }

    private static ChatChannel getAllianceChannel() {
        // Returns the first type-1 channel in HashMap order; if there is more than one, which one
        // is found is not fixed.
        for (ChatChannel channel : channelHashMap.values()) {
            if (channel.getChannelType() == ChatChannel.CHANNEL_TYPE_ALLIANCE) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Read receipts go out through ReadStatusCache, which batches them per channel.
     */
    public static void updateReadStatusCallUnity(long channelId, long chatId) {
        if (readStatusCache == null) {
            // Made on first use and kept, so later receipts join the batches already pending.
            readStatusCache = new ReadStatusCache();
        }
        readStatusCache.addChatId(channelId, chatId);
    }

    public static void addRemoveChannelId(long channelId) {
        // The contains check keeps each id selected only once, so the single remove in
        // delRemoveChannelId fully unselects it.
        if (!selectToRemoveChannels.contains(channelId)) {
            selectToRemoveChannels.add(channelId);
        }
    }

    public static void delRemoveChannelId(long channelId) {
        // Boxed to Long, so remove(Object) removes the id by value; an id that isn't selected
        // changes nothing.
        selectToRemoveChannels.remove(Long.valueOf(channelId));
    }

    public static void emptyRemoveChannelId() {
        // Called after the selection has been sent, so the next delete mode starts empty.
        selectToRemoveChannels.clear();
    }
}
