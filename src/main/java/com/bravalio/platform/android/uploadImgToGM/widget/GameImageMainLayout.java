/*
 * Builds the full-screen root layout of the upload-image screen and picks its background once from
 * Constant.gameID at construction. Unlike the sibling widgets, it keeps no Activity and does not
 * cast the context. Drawable backgrounds are loaded through Constant.activity, which must already
 * be set for ids 134 and 141.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameImageMainLayout extends RelativeLayout {

    public GameImageMainLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        switch (Constant.gameID) {
            case 127: {
                setBackgroundColor(0xFFA0917D);
                break;
            }
            case 137: {
                // An alpha below 0xFF makes this background, like the one for id 138, partly
                // see-through, so whatever lies behind the layout shows.
                setBackgroundColor(0x7F000000);
                break;
            }
            case 136:
            case 142: {
                setBackgroundColor(Color.BLACK);
                break;
            }

            case 138: {
                setBackgroundColor(0xCC000000);
                break;
            }
            case 144:
            case 168: {
                setBackgroundColor(0xFF4C463F);
                break;
            }

            case 134: {
                setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "bg_upload_image"));
                break;
            }
            case 141: {
                setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "ss_upload_image_bg"));
                break;
            }
            case 140: {
                setBackgroundColor(0xFFA0917D);
                break;
            }
            default: {
                // Any id without its own case, including 107, 93, 97 and 169, ends here with a
                // fixed opaque colour.
                setBackgroundColor(Color.rgb(72, 65, 56));
                break;
            }
        }
    }

}
