package com.bravalio.platform.android.chatsystem.Model.Message;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueueMessage {

    private String msgBg;
    private String msgTitleBg;
    private String msgTitle;

    /**
     * One queue entry; its three icon names are set only through the constructor.
     */
    public static class QueueItem {

        private String queueIcon;
        private String tlCornerIcon, brCornerIcon;

        public QueueItem(String queueIcon, String tlCornerIcon, String brCornerIcon) {
            this.queueIcon = queueIcon;
            this.tlCornerIcon = tlCornerIcon;
            this.brCornerIcon = brCornerIcon;
        }

        /**
         * Resolved on read: "" for empty, kept if already an http(s) URL, otherwise prefixed with
         * getResURL().
         */
        public String getBrCornerIcon() {
            if (TextUtils.isEmpty(brCornerIcon)) {
                return "";
            }
            if (brCornerIcon.matches("^https?://(.*)")) {
                return brCornerIcon;
            } else {
                return ChatResourceUtils.getResURL() + brCornerIcon;
            }
        }

        /**
         * Resolved the same way as getBrCornerIcon.
         */
        public String getTlCornerIcon() {
            if (TextUtils.isEmpty(tlCornerIcon)) {
                return "";
            }
            if (tlCornerIcon.matches("^https?://(.*)")) {
                return tlCornerIcon;
            } else {
                return ChatResourceUtils.getResURL() + tlCornerIcon;
            }
        }

        /**
         * Resolved the same way as getBrCornerIcon.
         */
        public String getQueueIcon() {
            if (TextUtils.isEmpty(queueIcon)) {
                return "";
            }
            if (queueIcon.matches("^https?://(.*)")) {
                return queueIcon;
            } else {
                return ChatResourceUtils.getResURL() + queueIcon;
            }
        }


        /**
         * Returns null for a null array. Any exception while reading the entries drops the whole
         * list and also returns null, rather than returning a partial list.
         */
        public static ArrayList<QueueItem> parseQueueArray(JSONArray data) {
            if (data == null) {
                return null;
            }
            try {
                ArrayList<QueueItem> queueItemArrayList = new ArrayList<>();
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject item = data.optJSONObject(i);
                    // Missing keys become "", which the getters then return as "".
                    String queueIcon = item.optString("icon", "");
                    String tlCornerIcon = item.optString("tl_corner_icon", "");
                    String brCornerIcon = item.optString("br_corner_icon", "");
                    queueItemArrayList.add(new QueueItem(queueIcon, tlCornerIcon, brCornerIcon));
                }
                return queueItemArrayList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private String msgIcon;
    /**
     * Starts as an empty list, but parseJSON replaces it with the result of parseQueueArray, which
     * can be null.
     */
    private ArrayList<QueueItem> queue = new ArrayList<QueueItem>();

    public String getMsgBg() {
        return msgBg;
    }

    public void setMsgBg(String msgBg) {
        // Stored raw; unlike HeroMessage, no getResURL() prefix is added here or in the getter.
        this.msgBg = msgBg;
    }

    public String getMsgTitleBg() {
        return msgTitleBg;
    }

    public void setMsgTitleBg(String msgTitleBg) {
        // Also stored raw, without resolving.
        this.msgTitleBg = msgTitleBg;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgIcon() {
        // Null and "" both give "", otherwise the name is resolved like the item icons.
        if (TextUtils.isEmpty(msgIcon)) {
            return "";
        }
        if (msgIcon.matches("^https?://(.*)")) {
            return msgIcon;
        } else {
            return ChatResourceUtils.getResURL() + msgIcon;
        }
    }

    public void setMsgIcon(String msgIcon) {
        this.msgIcon = msgIcon;
    }

    public ArrayList<QueueItem> getQueue() {
        return queue;
    }

    public void setQueue(ArrayList<QueueItem> queue) {
        this.queue = queue;
    }

    public static QueueMessage parseJSON(JSONObject data) {
        if (data == null) {
            return null;
        }

        QueueMessage result = new QueueMessage();

        // The keys here are message_bg and message_title, while the title background uses
        // msg_title_bg.
        result.setMsgBg(data.optString("message_bg", ""));
        result.setMsgTitleBg(data.optString("msg_title_bg", ""));
        result.setMsgTitle(data.optString("message_title", ""));
        // A missing message_icon is stored as "", so getMsgIcon() then returns "" too.
        result.setMsgIcon(data.optString("message_icon", ""));

        JSONArray queue = data.optJSONArray("queue");
        // A missing "queue" key leaves getQueue() returning null, not an empty list.
        result.setQueue(QueueItem.parseQueueArray(queue));

        return result;
    }
}
