/*
 * Represents one emoticon with an id, name, image, width and height, read from a single JSON entry
 * by parseJSON. Image names are resolved against ChatResourceUtils.getEmoticonResURL() rather than
 * the general resource URL. This resolution happens both when the image is set and again when it
 * is read.
 */
package com.bravalio.platform.android.chatsystem.Model.Resource;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import org.json.JSONObject;

public class ChatEmoticon {
    private int id;
    private String name;
    private String image;
    private int width;
    private int height;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        if (!TextUtils.isEmpty(image)) {
            if (image.matches("^https?://(.*)")) {
                this.image = image;
            } else {
                this.image = ChatResourceUtils.getEmoticonResURL() + image;
            }
        } else {
            this.image = "";
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        if (TextUtils.isEmpty(image)) {
            return "";
        }
        if (image.matches("^https?://(.*)")) {
            return image;
        } else {
            return ChatResourceUtils.getEmoticonResURL() + image;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A null or failing input is caught and printed, and the object is returned with whatever
     * fields were set before the failure; for a null argument that means id 0 and a null name and
     * image, for which getImage gives "".
     */
    public static ChatEmoticon parseJSON(JSONObject emoticon) {
        ChatEmoticon chatEmoticon = new ChatEmoticon();

        try {
            int id = emoticon.optInt("id", -1);
            chatEmoticon.setId(id);
            // A missing name is built from the id, e.g. id 7 yields "[#7]", and an entry with
            // neither id nor name yields "[#-1]".
            chatEmoticon.setName(emoticon.optString("name", "[#" + id + "]"));
            chatEmoticon.setImage(emoticon.optString("image", ""));

            chatEmoticon.setWidth(emoticon.optInt("width", 0));
            chatEmoticon.setHeight(emoticon.optInt("height", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatEmoticon;
    }
}
