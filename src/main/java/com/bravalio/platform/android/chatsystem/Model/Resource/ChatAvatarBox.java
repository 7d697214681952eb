/*
 * Holds an avatar frame's id and image path as parsed from JSON. getBoxImg builds the full URL on
 * every read, so the avatar base URL in effect at that moment is the one used.
 */
package com.bravalio.platform.android.chatsystem.Model.Resource;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import org.json.JSONObject;

/**
 * A frame drawn over a sender's avatar, chosen by the profile's avatar_box_id.
 */
public class ChatAvatarBox {
    /**
     * Set to -1 by parseJSON when box_id is missing.
     */
    private int boxId;
    private String boxImg;

    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    /**
     * Relative paths resolve against the avatar resource base URL. Null or empty gives "".
     */
    public String getBoxImg() {
        if (!TextUtils.isEmpty(boxImg)) {
            if (boxImg.matches("^https?://(.*)")) {
                return boxImg;
            } else {
                return ChatResourceUtils.getAvatarResURL() + boxImg;
            }
        } else {
            return "";
        }
    }

    public void setBoxImg(String boxImg) {
        this.boxImg = boxImg;
    }

    /**
     * This never returns null. A missing id gives -1 and a missing image "". A null argument is
     * caught after the first opt call throws, leaving id 0.
     */
    public static ChatAvatarBox parseJSON(JSONObject box) {
        ChatAvatarBox avatarBox = new ChatAvatarBox();

        try {
            avatarBox.setBoxId(box.optInt("box_id", -1));
            avatarBox.setBoxImg(box.optString("box_img", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return avatarBox;
    }
}
