/*
 * Builds the upload screen's title text view: a shared base style first, then changes for each
 * Constant.gameID. initView, called from the constructor, first gives it a base layout centred in
 * a RelativeLayout parent with 20sp white, centred text. The switch then overrides only the
 * properties each branch names, and all else keeps the base value. Game IDs with no branch keep
 * the base unchanged and get no background, while cases 93, 97 and 169 keep the base layout and
 * add only a background image.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageTitleTextView extends TextView{

    private Activity mActivity;

    public GameImageTitleTextView(Context context){
        super(context);
        // The cast throws ClassCastException for a context that is not an Activity, and initView
        // depends on this field being set first.
        mActivity = (Activity)context;
        initView();
    }

    /**
     * This method is public, so it can be called again. Each call builds new LayoutParams and
     * re-applies the base values and the current game's branch, overwriting any layout or text
     * settings made on the view in between.
     */
    public void initView(){
        // The base height comes from getPXWidth, while most branches size themselves with
        // getPXHeight.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 80));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        setTextSize(20);
        setTextColor(Color.WHITE);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);

        switch(Constant.gameID){
            case 93:
            case 97:
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));
                break;
            case 137:
                // These params replace the base ones outright, so CENTER_IN_PARENT no longer
                // applies and the view is pinned to the parent's left edge by its left and top
                // margins. Of the two setTextSize calls in this branch, the later one (46) takes
                // effect.
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 444), XinydUtils.getPXHeight(mActivity, 84));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 140), XinydUtils.getPXHeight(mActivity,  30 ), 0, 0);
                setLayoutParams(layoutParams);
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "private_upload_title_bg"));
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 46));
                break;
            case 134:
                // With a MATCH_PARENT height and the base's CENTER gravity still in force, the
                // text stays vertically centred across the full height of the parent.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 140), 0, 0, 0);
                setLayoutParams(layoutParams);
                setTextColor(0xFF7094A1);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 46));
                break;
            case 136:
            case 142:
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Here the margins come from ui2pxMin rather than getPXHeight.
                layoutParams.setMargins(0, XinydUtils.ui2pxMin(20), 0, XinydUtils.ui2pxMin(20));
                setLayoutParams(layoutParams);
                setTextColor(0xFFC9CFCB);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                break;
            case 138:
                layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 408), XinydUtils.getPXHeight(mActivity, 69));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 57), XinydUtils.getPXHeight(mActivity, 39), 0, 0);
                setLayoutParams(layoutParams);
                setTextColor(0xFFF7F3EC);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "hollywood_upload_title_bg"));
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                //+ 文字阴影
                //+ 半径,水平偏移,垂直偏移,颜色
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/Gilroy-ExtraBold.otf"));
                setShadowLayer(1,0,3, 0x52000000);
                //- 文字阴影
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 46));
                break;
            case 168:
            case 144:
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXHeight(mActivity, 80));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 85), 0, 0, 0);
                setLayoutParams(layoutParams);
                // This font also loads through Constant.activity, and the text size is set in
                // exact pixels, which replaces the base's 20sp.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/dino_font.otf"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 32));
                setTextColor(0xFFF7EAC3);
                setPadding(0,0,0,0);
                break;
            case 140:
            case 127:
                // No background is set here, so the view keeps the base with no background. The
                // text is left-aligned behind a left margin of 140 and vertically centred by the
                // rule and the MATCH_PARENT height.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins( XinydUtils.getPXHeight(mActivity, 140), 0, 0, 0);
                setLayoutParams(layoutParams);
                setTextColor(0xFFA3A3A3);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 46));
                break;
            case 169:
                // The base layout and text style are kept, and only the same background image as
                // cases 93 and 97 is added.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));
                break;
        }
    }
}
