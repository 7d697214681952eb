/*
 * Holds one bubble style parsed from JSON: an id, an image path and four text paddings.
 * setBubbleImg stores the raw value, and getBubbleImg builds the full URL from the bubble resource
 * base on every read.
 */
package com.bravalio.platform.android.chatsystem.Model.Resource;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import org.json.JSONObject;

/**
 * A chat bubble: a nine-patch image and the paddings that keep the text inside it. Also read from
 * the marquee payload, which carries the same keys.
 */
public class ChatBubble {
    /**
     * Set to -1 by parseJSON when bubble_id is missing.
     */
    private int bubbleId;
    private String bubbleImg;
    /**
     * The paddings are passed on as given; no range is checked, so negative values are kept.
     */
    private int leftPadding;
    private int topPadding;
    private int rightPadding;
    private int bottomPadding;

    public int getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(int bubbleId) {
        this.bubbleId = bubbleId;
    }

    /**
     * Relative paths resolve against the bubble resource base URL. Null or empty gives "".
     */
    public String getBubbleImg() {
        if (!TextUtils.isEmpty(bubbleImg)) {
            if (bubbleImg.matches("^https?://(.*)")) {
                return bubbleImg;
            } else {
                return ChatResourceUtils.getBubbleResURL() + bubbleImg;
            }
        } else {
            return "";
        }
    }

    public void setBubbleImg(String bubbleImg) {
        this.bubbleImg = bubbleImg;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    /**
     * This never returns null. A missing id gives -1, a missing image "", missing paddings 0. A
     * null argument is caught after the first opt call throws, leaving id 0 and the image null.
     */
    public static ChatBubble parseJSON(JSONObject bubble) {
        ChatBubble chatBubble = new ChatBubble();

        // Each key is read on its own, so JSON holding only bubble_img gives id -1, that image and
        // all paddings 0.
        try {
            chatBubble.setBubbleId(bubble.optInt("bubble_id", -1));
            chatBubble.setBubbleImg(bubble.optString("bubble_img", ""));
            chatBubble.setLeftPadding(bubble.optInt("left_padding", 0));
            chatBubble.setTopPadding(bubble.optInt("top_padding", 0));
            chatBubble.setRightPadding(bubble.optInt("right_padding", 0));
            chatBubble.setBottomPadding(bubble.optInt("bottom_padding", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatBubble;
    }
}
