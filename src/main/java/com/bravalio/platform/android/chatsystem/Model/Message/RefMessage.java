package com.bravalio.platform.android.chatsystem.Model.Message;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import org.json.JSONObject;

public class RefMessage {
    private String name, content;
    private long refChatId;
    private String refBg, refNameColor, refTextColor;
    private int expire;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getRefChatId() {
        return refChatId;
    }

    public void setRefChatId(long refChatId) {
        this.refChatId = refChatId;
    }

    /**
     * Calls matches on refBg directly, so refBg must be non-null; after parseJSON it always is,
     * because optString with a fallback never returns null.
     */
    public String getRefBg() {
        if (refBg.matches("^https?://(.*)")) {
            return refBg;
        }else {
            return ChatResourceUtils.getResURL() + refBg;
        }
    }

    public void setRefBg(String refBg) {
        this.refBg = refBg;
    }

    public String getRefNameColor() {
        return refNameColor;
    }

    public void setRefNameColor(String refNameColor) {
        this.refNameColor = refNameColor;
    }

    public String getRefTextColor() {
        return refTextColor;
    }

    public void setRefTextColor(String refTextColor) {
        this.refTextColor = refTextColor;
    }

    public static RefMessage parseJSON(JSONObject message){
        if(message == null)
            return null;

        RefMessage refMessage = new RefMessage();

        refMessage.setName(message.optString("name", ""));
        refMessage.setContent(message.optString("content", ""));
        // -1 is stored when the JSON has no referenced chat id.
        refMessage.setRefChatId(message.optLong("ref_chat_id", -1));
        refMessage.setExpire(message.optInt("expire", 0));

        refMessage.setRefBg(message.optString("ref_bg", "#FF4D514B"));
        refMessage.setRefNameColor(message.optString("ref_name_color", "#ff949E97"));
        refMessage.setRefTextColor(message.optString("ref_text_color", "#ff949E97"));

        return refMessage;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }
}
