/*
 * Builds the title bar at the top of the upload-image screen as a RelativeLayout styled once from
 * Constant.gameID. The constructor casts the context to an Activity and calls initView. Each
 * branch sets full-width params aligned to the parent's top with a game-specific height, then a
 * background. For ids 144 and 168 it also adds a logo image as a child view. Ids without a case
 * get no params and no background from this class.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageNavBar extends RelativeLayout {

    /**
     * Used for sizing, for drawable loading, and to reach the window's decor view when handling
     * the display cutout. A context that is not an Activity makes the constructor's cast throw
     * ClassCastException.
     */
    private Activity mActivity;

    public GameImageNavBar(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    public void initView() {
        switch (Constant.gameID) {
            case 144:
            case 168: {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 80));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                setLayoutParams(layoutParams);
                // The bar itself is transparent here, so only the logo child added below is
                // visible.
                setBackgroundColor(Color.TRANSPARENT);

                ImageView logo = new ImageView(mActivity);
                // The logo is 334 by 45 from getPXHeight, inside a bar 80 tall. It is centred
                // vertically and inset 45 from the left, the same inset the back button uses for
                // these ids.
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 334), XinydUtils.getPXHeight(mActivity, 45));
                logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                logoParams.setMargins(XinydUtils.getPXHeight(mActivity, 45), 0, 0, 0);
                logo.setLayoutParams(logoParams);
                logo.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "dino_chat_title_logo"));

                addView(logo);
                break;
            }


            case 134: {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 133));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 136:
            case 142: {
                // WRAP_CONTENT height lets the bar grow when the cutout's top padding is applied
                // later.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setBackgroundColor(0xFF353733);
                setGravity(Gravity.CENTER_VERTICAL);
                // 适配刘海屏
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    // post defers the lookup until after the view is attached, because root window
                    // insets are not available before attachment.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            DisplayCutout displayCutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                            if(displayCutout != null){
                                // Top padding equal to the cutout's safe inset pushes the bar's
                                // content below the cutout. When there is no cutout, the padding
                                // is left as it was.
                                setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
                            }
                        }
                    });
                }
                break;
            }

            case 107:
            case 141: {
                // Ids 107 and 141 get height 118 from getPXHeight and no gravity, whereas ids 134,
                // 127 and 140 compute height with getPXWidth.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 118));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_background"));

                break;
            }
            case 127:
            case 140: {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 93:
            case 97:
            case 169: {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 150));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                // The left padding of 30 insets any children added to this bar from its left edge.
                setPadding(XinydUtils.getPXWidth(mActivity, 30), 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                break;
            }
        }
    }
}
