package com.bravalio.platform.android.chatsystem.Model.Message;

import android.graphics.Color;
import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class RedPacket {
    /**
     * Opened flag taken from the "is_open" key; parseJSON stores 0 when the key is absent, and
     * this class gives no meaning to any particular value.
     */
    private int isOpened;
    private String receiveBg, unreceiveBg, unOpenIcon, openedIcon;
    private String messageContent, messageTip;
    private String contentTextColor, tipTextColor;

    public void setIsOpened(int isOpened){
        this.isOpened = isOpened;
    }

    public int getIsOpened(){
        return isOpened;
    }

    public String getReceiveBg() {
        if (TextUtils.isEmpty(receiveBg)) {
            return "";
        }
        if (receiveBg.matches("^https?://(.*)")) {
            return receiveBg;
        }else {
            return ChatResourceUtils.getResURL() + receiveBg;
        }
    }

    public void setReceiveBg(String receiveBg) {
        this.receiveBg = receiveBg;
    }

    public String getUnreceiveBg() {
        if (TextUtils.isEmpty(unreceiveBg)) {
            return "";
        }
        if (unreceiveBg.matches("^https?://(.*)")) {
            return unreceiveBg;
        }else {
            return ChatResourceUtils.getResURL() + unreceiveBg;
        }
    }

    public void setUnreceiveBg(String unreceiveBg) {
        this.unreceiveBg = unreceiveBg;
    }

    public String getUnOpenIcon() {
        if (TextUtils.isEmpty(unOpenIcon)) {
            return "";
        }
        if (unOpenIcon.matches("^https?://(.*)")) {
            return unOpenIcon;
        }else {
            return ChatResourceUtils.getResURL() + unOpenIcon;
        }
    }

    public void setUnOpenIcon(String unOpenIcon) {
        this.unOpenIcon = unOpenIcon;
    }

    public String getOpenedIcon() {
        if (TextUtils.isEmpty(openedIcon)) {
            return "";
        }
        if (openedIcon.matches("^https?://(.*)")) {
            return openedIcon;
        }else {
            return ChatResourceUtils.getResURL() + openedIcon;
        }
    }

    public void setOpenedIcon(String openedIcon) {
        this.openedIcon = openedIcon;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageTip() {
        return messageTip;
    }

    public void setMessageTip(String messageTip) {
        this.messageTip = messageTip;
    }

    public static RedPacket parseJSON(JSONObject message){
        if(message == null)
            return null;

        RedPacket redPacket = new RedPacket();

        redPacket.setReceiveBg(message.optString("receive_bg", ""));
        redPacket.setUnreceiveBg(message.optString("unreceive_bg", ""));
        // The "open_icon" key fills the unopened icon, while "opened_icon" fills the opened one.
        redPacket.setUnOpenIcon(message.optString("open_icon", ""));
        redPacket.setOpenedIcon(message.optString("opened_icon", ""));
        redPacket.setMessageContent(message.optString("message_content", ""));

        // Colors are kept as raw strings here; parsing waits until getContentTextColor and
        // getTipTextColor are called.
        redPacket.setContentTextColor(message.optString("content_text_color", "#F0F0E1"));
        redPacket.setTipTextColor(message.optString("tip_text_color", "#DBBD9C"));
        redPacket.setMessageTip(message.optString("message_tip", ""));

        redPacket.setIsOpened(message.optInt("is_open", 0));

        return redPacket;
    }

    /**
     * Parses the stored string with Color.parseColor on every call; any exception is logged
     * through SDKLog and a fixed fallback int is returned, so callers always get a color value.
     */
    public int getContentTextColor() {
        try{
            return Color.parseColor(contentTextColor);
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
            return -0x0f0f1f;
        }

    }

    public void setContentTextColor(String contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    /**
     * Same lazy parse and logged fallback as getContentTextColor, with its own fixed fallback int.
     */
    public int getTipTextColor() {
        try{
            return Color.parseColor(tipTextColor);
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
            return -0x244264;
        }

    }

    public void setTipTextColor(String tipTextColor) {
        this.tipTextColor = tipTextColor;
    }
}
