package com.bravalio.platform.android.chatsystem.Model.Message;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeroMessage {

    /**
     * One entry of hero_list: a text and an icon whose address is built each time it is read.
     */
    static public class MsgContentIcon {

        private String msgContent;
        private String msgIcon;

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        public String getMsgIcon() {
            // Null and "" both give "", so an entry built from a null JSON object still returns a
            // usable string.
            if (TextUtils.isEmpty(msgIcon)) {
                return "";
            } else if (msgIcon.matches("^https?://(.*)")) {
                return msgIcon;
            } else {
                return ChatResourceUtils.getResURL() + msgIcon;
            }
        }

        public void setMsgIcon(String msgIcon) {
            this.msgIcon = msgIcon;
        }
    }

    private String msgBg;
    private String msgTitleBg;
    private String msgTitle;
    private String titleColor, contentColor;
    private ArrayList<MsgContentIcon> contentIconList;
    private String shareBanner;// share_banner

    public String getMsgBg() {
        return msgBg;
    }

    public void setMsgBg(String msgBg) {
        // Resolved on write, so the getter returns the stored address unchanged.
        if (TextUtils.isEmpty(msgBg)) {
            this.msgBg = "";
        } else if (msgBg.matches("^https?://(.*)")) {
            this.msgBg = msgBg;
        } else {
            this.msgBg = ChatResourceUtils.getResURL() + msgBg;
        }
    }

    public String getMsgTitleBg() {
        return msgTitleBg;
    }

    public void setMsgTitleBg(String msgTitleBg) {
        if (TextUtils.isEmpty(msgTitleBg)) {
            this.msgTitleBg = "";
        } else if (msgTitleBg.matches("^https?://(.*)")) {
            this.msgTitleBg = msgTitleBg;
        } else {
            this.msgTitleBg = ChatResourceUtils.getResURL() + msgTitleBg;
        }
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getShareBanner() {
        // Resolved on every read; the stored value stays as parsed.
        if (TextUtils.isEmpty(shareBanner)) {
            return "";
        } else if (shareBanner.matches("^https?://(.*)")) {
            return shareBanner;
        } else {
            return ChatResourceUtils.getResURL() + shareBanner;
        }
    }

    public void setShareBanner(String shareBanner) {
        this.shareBanner = shareBanner;
    }

    public static HeroMessage parseJSON(JSONObject data) {
        if (data == null) {
            return null;
        }
        HeroMessage result = new HeroMessage();
        // The default string is not empty and does not start with http, so setMsgBg stores it as
        // getResURL() followed by that default.
        result.setMsgBg(data.optString("msg_bg", "#FF5A5E57"));
        result.setMsgTitleBg(data.optString("msg_title_bg", ""));
        result.setMsgTitle(data.optString("msg_title", ""));

        JSONArray heroList = data.optJSONArray("hero_list");
        ArrayList<MsgContentIcon> heroes = new ArrayList<>();
        // Every position of hero_list adds an item, including positions that are not JSON objects,
        // so the list length equals the array length.
        if (heroList != null) {
            for (int i = 0; i < heroList.length(); ++i) {
                MsgContentIcon hero = parseHero(heroList.optJSONObject(i));
                heroes.add(hero);
            }
        }
        // The list is never null after parsing; a missing hero_list gives an empty list.
        result.setContentIconList(heroes);
        result.setShareBanner(data.optString("share_banner", ""));
        // Both colours default to the same string and are kept without checking.
        result.setContentColor(data.optString("content_color", "0xFFc9cecb"));
        result.setTitleColor(data.optString("title_color", "0xFFc9cecb"));

        return result;
    }

    /**
     * A null object yields an item with null text and icon rather than null, so callers always get
     * an entry.
     */
    public static MsgContentIcon parseHero(JSONObject data) {
        MsgContentIcon msgContentIcon = new MsgContentIcon();
        if (data == null) {
            return msgContentIcon;
        }
        msgContentIcon.setMsgContent(data.optString("msg_content", ""));
        msgContentIcon.setMsgIcon(data.optString("msg_icon", ""));
        return msgContentIcon;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public ArrayList<MsgContentIcon> getContentIconList() {
        return contentIconList;
    }

    public void setContentIconList(ArrayList<MsgContentIcon> contentIconList) {
        this.contentIconList = contentIconList;
    }
}
