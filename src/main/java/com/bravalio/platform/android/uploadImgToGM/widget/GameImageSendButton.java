/*
 * Builds a send button whose size, placement inside a RelativeLayout, text style and background
 * are chosen once, at construction, by switching on the global Constant.gameID. The constructor
 * keeps the context as an Activity and runs initView at once, so the whole style is fixed before
 * the caller adds the view to a parent. Several branches also read Constant.language and pin the
 * button to the parent's left edge for "ar_SA" instead of the right. Any game ID not listed falls
 * to the default branch, so the button always gets layout parameters and a background.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Locale;

public class GameImageSendButton extends Button{

    /**
     * Needed by the sizing helpers and drawable lookups in initView.
     */
    private Activity mActivity;

    public GameImageSendButton(Context context){
        super(context);
        // The cast throws ClassCastException unless the context is an Activity. The field must be
        // set before initView runs, because every branch reads it.
        mActivity = (Activity)context;
        initView();
    }

    /**
     * Each branch builds its own LayoutParams and attaches them itself, and the branches share no
     * code, so changing one game's look leaves the others as they are. The alignment rules only
     * take effect when the parent is a RelativeLayout.
     */
    private void initView(){
        RelativeLayout.LayoutParams layoutParams;
        switch (Constant.gameID){
            case 138:
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 454), XinydUtils.getPXHeight(mActivity, 155));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                setTextColor(Color.WHITE);
                // COMPLEX_UNIT_PX uses the helper's result as an exact pixel size, unlike the bare
                // setTextSize(15) calls below, which are in scaled pixels.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 56));
                layoutParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity,  59 ), XinydUtils.getPXHeight(mActivity,  23 ));
                setLayoutParams(layoutParams);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                //+ 文字阴影
                //+ 半径,水平偏移,垂直偏移,颜色
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/Gilroy-ExtraBold.otf"));
                // The shadow colour 0x52000000 is black with alpha 0x52 out of 0xFF.
                setShadowLayer(2,0,3, 0x52000000);
                //- 文字阴影
                setGravity(Gravity.CENTER);
                setPadding(0,0,0,0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "hollywood_upload_send_btn"));
                break;
            case 137:
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 322), XinydUtils.getPXHeight(mActivity, 107));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                layoutParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity,  140), 0);
                setLayoutParams(layoutParams);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setGravity(Gravity.CENTER);
                setPadding(0,0,0,0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_upload_send_btn"));
                break;
            case 134:
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 299), XinydUtils.getPXHeight(mActivity, 116));
                // There is no CENTER_VERTICAL rule here, so the button sits at the top of its
                // parent and the top margin of 106 sets its height on screen. Constant.language
                // must be non-null, or equals throws NullPointerException. No text size is set, so
                // the Button default stays.
                layoutParams.addRule(Constant.language.equals("ar_SA")?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
                setTextColor(0xFFB2C8CC);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 34), XinydUtils.getPXHeight(mActivity, 106), XinydUtils.getPXHeight(mActivity, 34), 0);
                setLayoutParams(layoutParams);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_normal_mid_280"));
                break;
            case 136:
            case 142:
                // Sizes here come from ui2pxMin rather than getPXHeight, and the background is a
                // drawn shape rather than an image resource.
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(260), XinydUtils.ui2pxMin(100));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                setTextColor(0xFF2F3C30);
                layoutParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 40), 0);
                setLayoutParams(layoutParams);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setGravity(Gravity.CENTER);
                setPadding(0,0,0,0);
                // An opaque rounded rectangle, whose corner radius comes from ui2pxMin(5).
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(XinydUtils.ui2pxMin(5));
                drawable.setColor(0xFF00EB9B);
                setBackground(drawable);
                break;
            case 144:
            case 168:
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 332), XinydUtils.getPXHeight(mActivity, 84));
                layoutParams.addRule(Constant.language.equals("ar_SA")?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 80), 0);
                setLayoutParams(layoutParams);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setTextColor(0xFF332F27);
                setPadding(0,0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "dino_send_image"));
                break;
            case 141:
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 300), XinydUtils.getPXHeight(mActivity, 88));
                layoutParams.addRule(Constant.language.equals("ar_SA")?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0,  XinydUtils.getPXHeight(mActivity, 70), XinydUtils.getPXHeight(mActivity, 30), 0);
                setLayoutParams(layoutParams);
                // The one-argument setTextSize is in sp, so this text follows the user's font-size
                // setting, while the PX-based branches do not.
                setTextSize(15);
                setTextColor(Color.rgb(39, 51, 15));
                setPadding(0,0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_send_image"));
                break;
            case 127:
            case 140:
                // This branch sets no text colour or size, so the background image carries the
                // button's look.
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 80), XinydUtils.getPXHeight(mActivity, 84));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(Constant.language.equals("ar_SA")?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
                // mirror the icon for Arabic when the system locale is not right-to-left
                if (Constant.language.equals("ar_SA")) {
                    // On a system locale that is already right-to-left, no flip happens. Otherwise
                    // setScaleX(-1) mirrors the whole view, background included, around its
                    // centre.
                    if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) != ViewCompat.LAYOUT_DIRECTION_RTL) {
                        setScaleX(-1);
                    }
                }
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 34), 0, XinydUtils.getPXHeight(mActivity, 34), 0);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_upload_send_btn"));
                break;
            default:
                // This is the branch for every unlisted game ID, and it is the only one that takes
                // its sizes and margin from getPXWidth.
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 360), XinydUtils.getPXWidth(mActivity, 120));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(Constant.language.equals("ar_SA")?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 0,  XinydUtils.getPXWidth(mActivity, 10), 0);
                setLayoutParams(layoutParams);
                setTextSize(15);
                setTextColor(Color.WHITE);
                setPadding(0,0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_send_image"));
                break;
        }
    }
}
