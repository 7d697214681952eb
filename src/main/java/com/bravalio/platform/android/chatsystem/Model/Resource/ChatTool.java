package com.bravalio.platform.android.chatsystem.Model.Resource;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import org.json.JSONObject;

public class ChatTool {
    private int toolId;
    private String toolIcon;
    private String toolDes;
    private String toolEvent;

    public void setToolDes(String toolDes) {
        this.toolDes = toolDes;
    }

    public void setToolEvent(String toolEvent) {
        this.toolEvent = toolEvent;
    }

    public void setToolIcon(String toolIcon) {
        this.toolIcon = toolIcon;
    }

    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    public int getToolId() {
        return toolId;
    }

    public String getToolDes() {
        return toolDes;
    }

    public String getToolEvent() {
        return toolEvent;
    }

    public String getToolIcon() {
        if (!TextUtils.isEmpty(toolIcon)) {
            if (toolIcon.matches("^https?://(.*)")) {
                return toolIcon;
            } else {
                return ChatResourceUtils.getToolResURL() + toolIcon;
            }
        } else {
            return "";
        }
    }

    /**
     * A null argument throws inside the try, where it is caught and printed, so the caller gets a
     * tool with id 0 and null strings rather than null; getToolIcon then returns "".
     */
    public static ChatTool parseJSON(JSONObject tool) {
        ChatTool chatTool = new ChatTool();

        try {
            chatTool.setToolId(tool.optInt("tool_id", -1));
            chatTool.setToolIcon(tool.optString("tool_icon", ""));
            chatTool.setToolDes(tool.optString("tool_des", ""));
            // The event string is stored as given; nothing in this class interprets it.
            chatTool.setToolEvent(tool.optString("tool_event", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatTool;
    }
}
