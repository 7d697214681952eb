/*
 * Groups emoticons into one entry with an id, type, icon, the emoticon list and, for emoji groups,
 * a list of default emoji ids. parseJSON reads the group fields and parses each element of
 * "emoticon_list" through ChatEmoticon.parseJSON. It asks ChatEmoticonUtils for defaults only when
 * the type is EMOTION_TYPE_EMOJI, so sticker groups keep an empty default list. Any exception
 * during parsing is printed, and the partly filled group is still returned.
 */
package com.bravalio.platform.android.chatsystem.Model.Resource;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatEmoticonUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatEmoticonGroup {
    private int groupId, groupType;
    private String groupIcon;
    /**
     * Created empty and only ever appended to, so getEmoticons never returns null.
     */
    private ArrayList<ChatEmoticon> emoticons = new ArrayList<>();

    private ArrayList<Integer> defaultEmojis = new ArrayList<>();

    public static final int EMOTION_TYPE_EMOJI = 1;
    public static final int EMOTION_TYPE_STICKER = 2;

    /**
     * Appends to the existing list instead of replacing it, so two calls keep both lists' entries;
     * a null argument throws from addAll.
     */
    public void setEmoticons(ArrayList<ChatEmoticon> emoticons) {
        this.emoticons.addAll(emoticons);
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect this group.
     */
    public ArrayList<ChatEmoticon> getEmoticons() {
        return emoticons;
    }

    public ArrayList<Integer> getDefaultEmojis() {
        return defaultEmojis;
    }

    public void setDefaultEmojis(ArrayList<Integer> defaultEmojis) {
        this.defaultEmojis = defaultEmojis;

        //如果是null则需要new一下，避免后期NPE
        if(defaultEmojis == null){
            this.defaultEmojis = new ArrayList<Integer>();
        }
    }

    /**
     * Resolved against the emoticon base URL, the same as emoticon images.
     */
    public String getGroupIcon() {
        if (!TextUtils.isEmpty(groupIcon)) {
            if (groupIcon.matches("^https?://(.*)")) {
                return groupIcon;
            } else {
                return ChatResourceUtils.getEmoticonResURL() + groupIcon;
            }
        } else {
            return "";
        }
    }

    public static ChatEmoticonGroup parseJSON(JSONObject emoticonGroup) {
        ChatEmoticonGroup chatEmoticonGroup = new ChatEmoticonGroup();

        try {
            chatEmoticonGroup.setGroupId(emoticonGroup.optInt("group_id", -1));
            chatEmoticonGroup.setGroupIcon(emoticonGroup.optString("group_icon", ""));

            // A missing group_type makes the group an emoji group.
            int groupType = emoticonGroup.optInt("group_type", EMOTION_TYPE_EMOJI);
            chatEmoticonGroup.setGroupType(groupType);

            JSONArray emoticonList = emoticonGroup.optJSONArray("emoticon_list");
            if (emoticonList != null) {
                ArrayList<ChatEmoticon> list = new ArrayList<>();

                // Every index is added even when the element is not an object: optJSONObject then
                // gives null, and ChatEmoticon.parseJSON returns a bare emoticon with id 0.
                for (int x = 0; x < emoticonList.length(); x++) {
                    list.add(ChatEmoticon.parseJSON(emoticonList.optJSONObject(x)));
                }

                chatEmoticonGroup.setEmoticons(list);
            }

            // Default ids are read only for emoji groups; the result goes through
            // setDefaultEmojis, which replaces a null with an empty list.
            if(groupType == EMOTION_TYPE_EMOJI){
                ArrayList<Integer> defaultList = ChatEmoticonUtils.getDefaultListFromJSON(emoticonGroup.optJSONArray("default_emojis"));

                chatEmoticonGroup.setDefaultEmojis(defaultList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatEmoticonGroup;
    }
}
