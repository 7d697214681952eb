/*
 * Tracks the chat tabs parsed from JSON and which tab and channel are current. setChatTabs
 * rebuilds the tab list in ascending tab id order along with an id lookup map, and the position
 * methods scan that list linearly. setCurChannelId tells ChatSystem about a real change only, but
 * posts CHANGE_CURRENT_CHANNEL on every call. ChatMessageUtils reads getCurChannelId to decide
 * which message events to post.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.ChatTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatTabUtils {
    /**
     * A list index is a tab position. The list is replaced by a new object in setChatTabs, so
     * references held elsewhere stop reflecting new tabs.
     */
    public static ArrayList<ChatTab> chatTabs = new ArrayList<>();
    private static HashMap<Integer, ChatTab> chatTabHashMap = new HashMap<>();
    /**
     * Starts at 0, the long default, until the first setCurChannelId.
     */
    public static long curChannelId;
    public static int curTabId;

    private static long lastChannelId;

    public static void setCurChannelId(long channelId) {
        // While this call's event 8 runs, lastChannelId is the channel left, or the current one
        // when it is selected again.
        lastChannelId = curChannelId;
        if (curChannelId != channelId) {
            curChannelId = channelId;
            // ChatSystem is told only about an actual switch; selecting the same channel again
            // skips this call.
            ChatSystem.changeChannel(curChannelId);
        }
        EventBus.getDefault().postMessage(EventCode.CHANGE_CURRENT_CHANNEL, null);
        // Event 8 saves the typed draft to getLastChannel, so an event 8 that is no switch (a mute
        // or no-disturb update) saves it to the current channel.
        lastChannelId = curChannelId;
    }

    // 获取上一个频道
    public static ChatChannel getLastChannel() {
        // The channel left while a switch's event 8 runs, else the current one; 0 before any.
        return ChatChannelUtils.getChannelById(lastChannelId);
    }

    /**
     * Returns the first tab bound to this channel id, or -1 if there is none.
     */
    public static int getPublicTabPosition(long channelId) {
        for (int i = 0; i < chatTabs.size(); i++) {
            if (chatTabs.get(i).getChannelId() == channelId) {
                return i;
            }
        }
        return -1;
    }

    public static void setCurTabId(int tabId) {
        if (tabId != getCurTabId()) {
            curTabId = tabId;
        }
    }

    public static int getCurTabId() {
        return curTabId;
    }

    /**
     * Null when curTabId is not among the parsed tabs.
     */
    public static ChatTab getCurrentTab() {
        return chatTabHashMap.get(curTabId);
    }

    public static void setChatTabs(JSONObject json) {
        try {
            // Fresh collections are made before parsing. If "tabs" is missing, the lists are left
            // empty and ADD_TABS is not posted.
            chatTabs = new ArrayList<>();
            chatTabHashMap = new HashMap<>();
            JSONArray jsonArray = json.getJSONArray("tabs");
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ChatTab chatTab = ChatTab.parseJSON(jsonArray.optJSONObject(i));
                if (chatTab != null) {
                    // A repeated tab id overwrites the map entry while its id stays twice in the
                    // list. For example, ids 3,1,3 yield tabs 1,3,3, with both 3s pointing to the
                    // last parsed tab.
                    chatTabHashMap.put(chatTab.getTabId(), chatTab);
                    list.add(chatTab.getTabId());
                }
            }
            // 从小到大排序
            Collections.sort(list);
            chatTabs.clear();
            for (int i = 0; i < list.size(); i++) {
                ChatTab chatTab = chatTabHashMap.get(list.get(i));
                chatTabs.add(chatTab);
            }
            EventBus.getDefault().postMessage(EventCode.ADD_TABS, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the current id matches no channel, including the initial 0.
     */
    public static ChatChannel getCurChannel() {
        return ChatChannelUtils.getChannelById(curChannelId);
    }

    public static long getCurChannelId() {
        return curChannelId;
    }

    // 获取联系人位置
    public static int getContactsTabPosition() {
        for (int i = 0; i < chatTabs.size(); i++) {
            if (chatTabs.get(i).getTabType() == ChatTab.TAB_TYPE_CONTACTS) {
                return i;
            }
        }
        return -1;
    }

    // 获取活动位置
    public static int getActivityTabPosition() {
        for (int i = 0; i < chatTabs.size(); i++) {
            if (chatTabs.get(i).getTabType() == ChatTab.TAB_TYPE_ACTIVITY) {
                return i;
            }
        }
        return -1;
    }

    // 根据channelId获取对应在主页上的tab位置
    public static int getTabPosition(long channelId) {
        // Channel types without a case in the switch fall back to the contacts tab.
        int tabType = ChatTab.TAB_TYPE_CONTACTS;
        ChatChannel chatChannel = ChatChannelUtils.getChannelById(channelId);
        if (chatChannel != null) {
            int channelType = chatChannel.getChannelType();
            switch (channelType) {
                case ChatChannel.CHANNEL_TYPE_WORLD:
                    tabType = ChatTab.TAB_TYPE_PUBLIC;
                    break;
                case ChatChannel.CHANNEL_TYPE_ALLIANCE:
                    tabType = ChatTab.TAB_TYPE_ALLIANCE;
                    break;
                case ChatChannel.CHANNEL_TYPE_ACTIVITY:
                    tabType = ChatTab.TAB_TYPE_ACTIVITY;
                    break;
                case ChatChannel.CHANNEL_TYPE_SEASON:
                    tabType = ChatTab.TAB_TYPE_SEASON;
                    break;
            }
        } else {
            // An unknown channel maps to contacts only for -1 and to the public tab otherwise.
            tabType = channelId == -1 ? ChatTab.TAB_TYPE_CONTACTS : ChatTab.TAB_TYPE_PUBLIC;      // -1: 联系人界面
        }

        // 遍历tabs
        for (int i = 0; i < chatTabs.size(); i++) {
            if (chatTabs.get(i).getTabType() == tabType)
                return i;
        }
        // Unlike the other position methods, this one falls back to position 0 rather than -1. For
        // example, an alliance channel with tabs public and alliance gives 1.
        return 0;
    }
}
