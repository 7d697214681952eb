/*
 * Describes one chat tab (an id, a type from the TAB_TYPE_ constants, a channel id and an icon),
 * built from JSON by parseJSON, which falls back to -1 for a missing id or channel,
 * TAB_TYPE_PUBLIC for a missing type and "" for a missing icon.
 */
package com.bravalio.platform.android.chatsystem.Model;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import org.json.JSONObject;

public class ChatTab {
    public static final int TAB_TYPE_PUBLIC = 0;
    public static final int TAB_TYPE_CONTACTS = 1;
    public static final int TAB_TYPE_ACTIVITY = 2;
    public static final int TAB_TYPE_ALLIANCE = 3;
    public static final int TAB_TYPE_SEASON = 4;

    private int tabId;
    private int tabType;
    /**
     * -2 differs from the -1 that parseJSON sets for a missing channel_id, so a tab not built by
     * parseJSON can be told apart.
     */
    private long channelId = -2;
    private String tabIcon;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * tabIcon must be set first. A relative name is prefixed with getResURL(), not the avatar
     * base. An empty icon gives "".
     */
    public String getTabIcon() {
        if (TextUtils.isEmpty(tabIcon)) {
            return "";
        }
        if(!tabIcon.matches("^https?://(.*)")) {
            return ChatResourceUtils.getResURL() + tabIcon;
        }
        return tabIcon;
    }

    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public static ChatTab parseJSON(JSONObject jsonObject){
        ChatTab chatTab = new ChatTab();
        try {
            chatTab.setTabId(jsonObject.optInt("tab_id",-1));
            // A missing tab_type gives 0, the public tab type.
            chatTab.setTabType(jsonObject.optInt("tab_type", ChatTab.TAB_TYPE_PUBLIC));
            chatTab.setChannelId(jsonObject.optLong("channel_id",-1));
            chatTab.setTabIcon(jsonObject.optString("tab_icon",""));
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return chatTab;
    }
}
