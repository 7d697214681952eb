/*
 * Keeps, in static fields shared by every caller, the emoticon groups the server sends and answers
 * emoji lookups for message rendering. parseJSON and addEmoticon both go through putGroup, which
 * stores a group by id, rebuilds the ordered list and, for an emoji-type group, rebuilds the
 * name-to-id map; then they post ADD_EMOJI. setDefaultEmojis, getEmojiById and getEmojiURLByName
 * all read the emoji group, so they do nothing useful until a group of that type has been stored.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticon;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticonGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static cache of emoticon groups. emoticonGroups follows emoticonGroupIdList, the group ids in
 * the order they first arrived; a group sent again replaces the one with its id in place.
 * emojiGroup is the latest group of emoji type, and emojiIds maps its emoji names ("[#7]") to
 * their ids, for the "[#id]" tokens in message text.
 */
public class ChatEmoticonUtils {
    public static ArrayList<ChatEmoticonGroup> emoticonGroups = new ArrayList<>();
    public static HashMap<Integer, ChatEmoticonGroup> emoticonGroupMap = new HashMap<>();
    public static ArrayList<Integer> emoticonGroupIdList = new ArrayList<>();
    public static HashMap<String, Integer> emojiIds = new HashMap<>();
    public static ChatEmoticonGroup emojiGroup;

    /**
     * The "emoticon_groups" array of setChatResources. A missing array does nothing and posts
     * nothing; otherwise event 1 is posted once, after every group is stored.
     */
    public static void parseJSON(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry is stored as soon as it is parsed, so an exception part-way keeps the
                // groups stored before it and skips the event below.
                putGroup(ChatEmoticonGroup.parseJSON(jsonArray.optJSONObject(i)));
            }
            EventBus.getDefault().postMessage(EventCode.ADD_EMOJI, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One group, with the keys of an "emoticon_groups" entry, e.g. a sticker pack the player just
     * got.
     */
    public static void addEmoticon(JSONObject json) {
        putGroup(ChatEmoticonGroup.parseJSON(json));
        EventBus.getDefault().postMessage(EventCode.ADD_EMOJI, null);
    }

    private static void putGroup(ChatEmoticonGroup group) {
        int groupId = group.getGroupId();
        // A repeated id keeps its first place; e.g. with ids [3, 5], a new group 3 leaves the
        // order [3, 5] and only swaps the stored group.
        if (!emoticonGroupIdList.contains(groupId)) {
            emoticonGroupIdList.add(groupId);
        }
        emoticonGroupMap.put(groupId, group);
        // The public list is rebuilt from the id order on every call rather than replaced, so
        // holders of getEmoticonGroups see the same list object with new contents.
        emoticonGroups.clear();
        for (int i = 0; i < emoticonGroupIdList.size(); i++) {
            emoticonGroups.add(emoticonGroupMap.get(emoticonGroupIdList.get(i)));
        }

        if (group.getGroupType() == ChatEmoticonGroup.EMOTION_TYPE_EMOJI) {
            emojiGroup = group;
            // Cleared first so names from an earlier emoji group do not survive; a later
            // emoji-type group replaces both emojiGroup and this map, and on duplicate names the
            // last emoji wins.
            emojiIds.clear();
            ArrayList<ChatEmoticon> emojis = group.getEmoticons();
            for (int i = 0; i < emojis.size(); i++) {
                emojiIds.put(emojis.get(i).getName(), emojis.get(i).getId());
            }
        }
    }

    /**
     * "default_emojis": the ids shown as recently used. Ignored, without event 115, while no emoji
     * group is known.
     */
    public static void setDefaultEmojis(JSONObject json) {
        if (emojiGroup == null) {
            ChatUtils.log("setDefaultEmojis: no emoji group");
            return;
        }
        // A missing array gives an empty default list, and the event is still posted.
        emojiGroup.setDefaultEmojis(getDefaultListFromJSON(json.optJSONArray("default_emojis")));
        EventBus.getDefault().postMessage(EventCode.SET_DEFAULT_EMOJIS, null);
    }

    /**
     * A missing array gives an empty list. Non-numeric entries become 0 through optInt.
     */
    public static ArrayList<Integer> getDefaultListFromJSON(JSONArray jsonArray) {
        ArrayList<Integer> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optInt(i));
            }
        }
        return list;
    }

    /**
     * The emoji with this id in the emoji group, or null when there is none.
     */
    public static ChatEmoticon getEmojiById(int id) {
        if (emojiGroup == null) {
            return null;
        }
        ArrayList<ChatEmoticon> emojis = emojiGroup.getEmoticons();
        for (int i = 0; i < emojis.size(); i++) {
            // Linear scan over the group's current list; with duplicate ids the first one is
            // returned.
            if (emojis.get(i).getId() == id) {
                return emojis.get(i);
            }
        }
        return null;
    }

    /**
     * The image URL of the emoji named e.g. "[#7]", or "" when the name is unknown.
     */
    public static String getEmojiURLByName(String name) {
        // Two steps, name to id through emojiIds and then id to emoji through getEmojiById, so
        // both must come from the same emoji group.
        Integer id = emojiIds.get(name);
        if (id == null) {
            return "";
        }
        ChatEmoticon emoji = getEmojiById(id);
        if (emoji == null) {
            return "";
        }
        return emoji.getImage();
    }

    /**
     * Returns the live list, in the order of emoticonGroupIdList.
     */
    public static ArrayList<ChatEmoticonGroup> getEmoticonGroups() {
        return emoticonGroups;
    }
}
