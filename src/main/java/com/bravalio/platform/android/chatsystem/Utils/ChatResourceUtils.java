/*
 * Holds the chat resource catalog delivered as JSON. This covers resource base URLs, tool, bubble
 * and avatar-box definitions keyed by id, and the current chat profile. setChatResources sets the
 * URLs, then fills each map in turn and passes emoticon groups to ChatEmoticonUtils. The getters
 * read that static state. The maps are only added to, so a later call overwrites entries with
 * matching ids and keeps the rest.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.ChatProfile;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatAvatarBox;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatTool;
import com.bravalio.platform.android.log.SDKLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatResourceUtils {
    /**
     * Null until setChatResources runs, and afterwards a missing key gives "" instead.
     */
    private static String avatarResURL;
    private static String bubbleResURL;
    private static String emoticonResURL;
    private static String toolResURL;
    private static String resURL;

    private static ChatProfile curProfile = new ChatProfile();
    private static HashMap<Integer, ChatAvatarBox> avatarBoxMap = new HashMap<>();
    private static HashMap<Integer, ChatBubble> bubbleMap = new HashMap<>();
    private static HashMap<Integer, ChatTool> toolMap = new HashMap<>();

    public static String getResURL() {
        return resURL;
    }

    public static String getAvatarResURL() {
        return avatarResURL;
    }

    public static String getBubbleResURL() {
        return bubbleResURL;
    }

    public static String getEmoticonResURL() {
        return emoticonResURL;
    }

    public static String getToolResURL() {
        return toolResURL;
    }

    public static ChatProfile getCurProfile() {
        return curProfile;
    }

    public static ChatAvatarBox getChatAvatarBox(int boxId) {
        return avatarBoxMap.get(boxId);
    }

    public static ChatBubble getChatBubble(int bubbleId) {
        return bubbleMap.get(bubbleId);
    }

    public static ChatTool getChatTool(int id) {
        return toolMap.get(id);
    }

    /**
     * Returns the live map rather than a copy.
     */
    public static HashMap<Integer, ChatTool> getToolMap() {
        return toolMap;
    }

    /**
     * The same lookup as getChatBubble.
     */
    public static ChatBubble getBubbleById(int bubbleId) {
        return bubbleMap.get(bubbleId);
    }

    public static void setChatResources(JSONObject json) {
        try {
            resURL = json.optString("res_url", "");
            avatarResURL = json.optString("avatar_res_url", "");
            bubbleResURL = json.optString("bubble_res_url", "");
            emoticonResURL = json.optString("emoticon_res_url", "");
            toolResURL = json.optString("tool_res_url", "");

            // Each parser catches its own exceptions, so a bad entry stops only its own array.
            // Entries parsed before the failure remain, and the later arrays are still read.
            parseToolArray(json.optJSONArray("channel_tools"));
            ChatEmoticonUtils.parseJSON(json.optJSONArray("emoticon_groups"));
            parseBubbleArray(json.optJSONArray("chat_bubbles"));
            parseAvatarBoxArray(json.optJSONArray("avatar_boxes"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 频道工具信息
    private static void parseToolArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ChatTool chatTool = ChatTool.parseJSON(jsonArray.optJSONObject(i));
                toolMap.put(chatTool.getToolId(), chatTool);
            }
            // Reached only if every tool entry parsed without an exception. A missing array posts
            // nothing.
            EventBus.getDefault().postMessage(EventCode.ADD_TOOLS, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 聊天气泡
    private static void parseBubbleArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ChatBubble chatBubble = ChatBubble.parseJSON(jsonArray.optJSONObject(i));
                bubbleMap.put(chatBubble.getBubbleId(), chatBubble);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 头像框
    private static void parseAvatarBoxArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ChatAvatarBox avatarBox = ChatAvatarBox.parseJSON(jsonArray.optJSONObject(i));
                avatarBoxMap.put(avatarBox.getBoxId(), avatarBox);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null input replaces the previous profile with a default one instead of keeping it.
     */
    public static void setChatProfile(JSONObject jsonObject) {
        if (jsonObject != null) {
            curProfile = ChatProfile.parseJSON(jsonObject);
        } else {
            curProfile = new ChatProfile();
            SDKLog.writeOtherLog("setChatProfile: params is null");
        }
    }
}
