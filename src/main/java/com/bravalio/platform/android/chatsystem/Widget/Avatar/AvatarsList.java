/*
 * Collects avatar bitmaps and, once the count reaches max, combines them through ChatImageUtils
 * into one image for the attached AvatarImageView.
 */
package com.bravalio.platform.android.chatsystem.Widget.Avatar;

import android.graphics.Bitmap;

import com.bravalio.platform.android.chatsystem.Utils.imageUtils.ChatImageUtils;

import java.util.ArrayList;

public class AvatarsList {

    private int max;
    private ArrayList<Bitmap> list;
    private AvatarImageView avatarImageView;

    public AvatarsList(int max) {
        this.max = max;
        list = new ArrayList<>();
    }

    public void setAvatarImageView(AvatarImageView avatarImageView) {
        this.avatarImageView = avatarImageView;
    }

    public void add(Bitmap avatar) {
        list.add(avatar);
        // Fires only when the size equals max exactly; with no view attached yet, the combined
        // bitmap is not kept.
        if (list.size() == max) {
            Bitmap bitmap = ChatImageUtils.combineImage(list);
            if (avatarImageView != null) {
                avatarImageView.setImageBitmap(bitmap);
            }
        }
    }
}
