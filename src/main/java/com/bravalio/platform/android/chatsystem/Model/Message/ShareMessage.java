package com.bravalio.platform.android.chatsystem.Model.Message;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import org.json.JSONObject;

public class ShareMessage {
    private String msgBg, msgTitleBg, msgTitle, msgContent, msgIcon, shareBanner, contentColor;
    private int iconSize;

    public String getMsgBg() {
        return msgBg;
    }

    public void setMsgBg(String msgBg) {
        this.msgBg = msgBg;
    }

    public String getMsgTitleBg() {
        return msgTitleBg;
    }

    public void setMsgTitleBg(String msgTitleBg) {
        this.msgTitleBg = msgTitleBg;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * The empty check comes first in the else-if chain, so a null icon never reaches matches and
     * cannot throw here.
     */
    public String getMsgIcon() {
        if (TextUtils.isEmpty(msgIcon)){
            return "";
        }else if (msgIcon.matches("^https?://(.*)")) {
            return msgIcon;
        }else{
            return ChatResourceUtils.getResURL() + msgIcon;
        }
    }

    public void setMsgIcon(String msgIcon) {
        this.msgIcon = msgIcon;
    }

    public String getShareBanner() {
        if (TextUtils.isEmpty(shareBanner)){
            return "";
        }else if (shareBanner.matches("^https?://(.*)")) {
            return shareBanner;
        }else{
            return ChatResourceUtils.getResURL() + shareBanner;
        }
    }

    public void setShareBanner(String shareBanner) {
        this.shareBanner = shareBanner;
    }

    public static ShareMessage parseJSON(JSONObject shareMessageJSON){
        if(shareMessageJSON == null)
            return null;
        ShareMessage shareMessage = new ShareMessage();

        shareMessage.setMsgBg(shareMessageJSON.optString("msg_bg", "#FF5A5E57"));
        shareMessage.setMsgTitleBg(shareMessageJSON.optString("msg_title_bg", ""));

        shareMessage.setMsgTitle(shareMessageJSON.optString("msg_title", ""));
        shareMessage.setMsgContent(shareMessageJSON.optString("msg_content", ""));

        shareMessage.setMsgIcon(shareMessageJSON.optString("msg_icon", ""));
        shareMessage.setShareBanner(shareMessageJSON.optString("share_banner", ""));

        // Kept as the raw string from JSON; this class never parses it.
        shareMessage.setContentColor(shareMessageJSON.optString("content_color", "0xFFc9cecb"));
        // The icon size defaults to 100 when the key is absent; this class defines no unit for it.
        shareMessage.setIconSize(shareMessageJSON.optInt("icon_size", 100));

        return shareMessage;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public int getIconSize(){
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

}
