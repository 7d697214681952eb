/*
 * Builds the back button for the upload-image screen, styling itself once in its constructor from
 * the global Constant.gameID. The constructor stores the context as an Activity and then calls
 * initView. initView picks one branch per game id: it either hides the button, or gives it
 * RelativeLayout params pinned to the parent's left edge and vertically centred, plus a background
 * drawable loaded by name. The id is read only during construction, so it has to be set before the
 * button is created, and a later change has no effect unless initView is called again.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageBackButton extends ImageButton {

    /**
     * Passed to the XinydUtils size helpers and the drawable loader. The cast in the constructor
     * throws ClassCastException if the context passed in is not an Activity.
     */
    private Activity mActivity;


    public GameImageBackButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    /**
     * Public, so calling it again re-applies the branch for the current game id. An id with no
     * case changes nothing, leaving the default ImageButton look and whatever params the parent
     * assigns.
     */
    public void initView() {
        switch (Constant.gameID) {
            case 137: {
                // GONE rather than INVISIBLE, so for this game the button takes no space in its
                // parent.
                setVisibility(GONE);
                break;
            }
            case 138: {
                setVisibility(GONE);
                break;
            }

            case 134: {
                // Size and left margin here come from getPXWidth, while most other branches use
                // getPXHeight, so this button scales with screen width instead.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 130), XinydUtils.getPXWidth(mActivity, 126));
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 12), 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_back_new"));
                break;
            }

            case 107:
            case 141: {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 94), XinydUtils.getPXHeight(mActivity, 70));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 52), 0, 0, 0);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_back"));
                break;
            }
            case 127:
            case 140: {
                // A square 98 by 98 from getPXHeight with a left margin of 12, shared by ids 127
                // and 140.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 98), XinydUtils.getPXHeight(mActivity, 98));
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 12), 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
                break;
            }
            case 144:
            case 168: {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 27), XinydUtils.getPXHeight(mActivity, 45));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 45), 0, 0, 0);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "dino_chat_title_back_btn"));
                break;
            }
            case 93:
            case 97:
            case 169: {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 120), XinydUtils.getPXWidth(mActivity, 120));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // No margin is set, so for these ids the button sits flush against the parent's
                // left edge.
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
                break;
            }
            case 136:
            case 142: {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 36), XinydUtils.ui2pxMin(mActivity, 72));
                // Besides the left margin of 50, this branch sets a bottom margin of 90, while the
                // button is still centred vertically by the rule below.
                layoutParams.setMargins(XinydUtils.ui2pxMin(50), 0, 0, XinydUtils.ui2pxMin(90));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_chat_del_channel_back_icon"));
                break;
            }
        }
    }


}
