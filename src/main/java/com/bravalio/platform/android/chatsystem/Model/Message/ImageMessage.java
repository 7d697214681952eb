/*
 * Decodes the image sub-message: a remote image name, a local path, a size and an emoticon flag.
 * The remote name is resolved against ChatResourceUtils.getResURL() each time it is read, while
 * the local path is returned as stored.
 */
package com.bravalio.platform.android.chatsystem.Model.Message;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import org.json.JSONObject;

public class ImageMessage {

    private String imageURL, localURL;
    private int width, height;
    private boolean isEmoticon;
    private int id;

    public String getImgUrl() {
        if (TextUtils.isEmpty(imageURL)) {
            return "";
        } else if (imageURL.matches("^https?://(.*)")) {
            return imageURL;
        } else {
            return ChatResourceUtils.getResURL() + imageURL;
        }
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Width and height default to 0 when absent. id is not read here and stays 0 unless set later.
     */
    public static ImageMessage parseJSON(JSONObject data) {
        if (data == null)
            return null;

        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setImageURL(data.optString("image_url", ""));
        imageMessage.setLocalURL(data.optString("local_url", ""));
        imageMessage.setWidth(data.optInt("width", 0));
        imageMessage.setHeight(data.optInt("height", 0));
        // Only an exact 1 marks an emoticon.
        imageMessage.setEmoticon(data.optInt("is_emoticon", 0) == 1);
        return imageMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEmoticon() {
        return isEmoticon;
    }

    public void setEmoticon(boolean emoticon) {
        isEmoticon = emoticon;
    }

    public void setLocalURL(String localURL) {
        this.localURL = localURL;
    }

    public String getLocalUrl() {
        // Returned raw, without the getResURL() prefix that the remote address gets.
        return localURL;
    }
}
