/*
 * Builds the bottom bar of the upload-image screen as a RelativeLayout that spans the parent's
 * width and sticks to its bottom edge. The constructor casts the context to an Activity and calls
 * initView. initView first applies shared params with a default height of 150 from getPXWidth. The
 * branch for Constant.gameID then sets a game-specific height and a background colour or drawable.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageBottomLayout extends RelativeLayout {

    /**
     * Passed to the XinydUtils size helpers and the drawable loader. The constructor's cast throws
     * ClassCastException for a context that is not an Activity.
     */
    private Activity mActivity;

    public GameImageBottomLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 150));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The switch below changes layoutParams.height on the object already handed to
        // setLayoutParams. This still works because the view has not been measured yet while the
        // constructor runs.
        setLayoutParams(layoutParams);
        // Ids 107, 93, 97 and 169 change only the background and keep the default height of 150.
        // Ids with no case keep the default height and get no background at all.
        switch (Constant.gameID) {
            case 136: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 170);
                // Ids 136 and 142 get the same height and solid colour through two separate cases.
                setBackgroundColor(0xFF353733);
                break;
            }

            case 127: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 114);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_common_bottom_bg"));
                break;
            }
            case 140: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 114);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_common_bottom_bg"));
                break;
            }
            case 107: {
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_bottom_background"));
                break;
            }

            case 134: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 247);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_chat_bottom_bg"));
                break;
            }
            case 141: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 175);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_upload_image_bottom_background"));
                break;
            }
            case 142: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 170);
                setBackgroundColor(0xFF353733);
                break;
            }

            case 93:
            case 97:
            case 169: {
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_bottom_background"));
                break;
            }
        }
    }
}
