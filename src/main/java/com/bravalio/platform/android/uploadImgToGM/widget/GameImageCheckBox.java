/*
 * Builds the checkbox shown on the upload-image screen, with its box drawn as a compound drawable
 * beside the text instead of the platform check mark. initView first sets shared RelativeLayout
 * params: wrap-content width, height 120 from getPXWidth, vertically centred, 30 side margins,
 * aligned left or right by Constant.language. The branch for Constant.gameID then edits that same
 * params object in place, or in one case replaces it, and sets the box drawable, its bounds, text
 * size, colour and font. Constant.gameID and Constant.language must both be set before the
 * checkbox is constructed.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageCheckBox extends CheckBox {
    /**
     * Used for sizing and drawable loading. The constructor's cast throws ClassCastException if
     * the context is not an Activity.
     */
    private Activity mActivity;

    public GameImageCheckBox(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 120));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // For the ar_SA locale the widget sits against the parent's right edge so the layout reads
        // right to left. Every other language aligns it left.
        layoutParams.addRule(Constant.language.equals("ar_SA")? RelativeLayout.ALIGN_PARENT_RIGHT: RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 30), 0, XinydUtils.getPXWidth(mActivity, 30), 0);
        // The branches below change height and margins on this same object after it is set, which
        // works because the view has not been measured yet.
        setLayoutParams(layoutParams);
        // Removes the built-in check mark so the only box shown is the compound drawable that each
        // branch sets. Without this, both would be drawn.
        setButtonDrawable(null);
        switch (Constant.gameID) {

            case 137: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 90);
                Drawable box = XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_checkbox_style");
                // setCompoundDrawables draws a drawable at its current bounds rather than its
                // intrinsic size, which is why every branch calls setBounds first. Here the box is
                // 90 by 90 from getPXHeight.
                box.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 90), XinydUtils.getPXHeight(mActivity, 90));
                setCompoundDrawables(box, null, null, null);
                // Replaces the shared 30/30 margins with 176 on the left and 24 on the right,
                // computed with the one-argument ui2pxMin.
                layoutParams.setMargins(XinydUtils.ui2pxMin(176), 0, XinydUtils.ui2pxMin(24), 0);

                break;
            }
            case 127:
            case 140: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 114);
                int margin = XinydUtils.getPXWidth(mActivity, 36);
                layoutParams.setMargins(margin, 0, margin, 0);
                Drawable box = XinydPictureUtils.getDrawableFromResource(mActivity, "grand_checkbox_style");
                box.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 28), XinydUtils.getPXHeight(mActivity, 28));
                // For ar_SA the box goes to the right of the text, matching the right-edge
                // alignment set above. Other languages put it on the left.
                if (Constant.language.equals("ar_SA")) {
                    setCompoundDrawables(null, null, box, null);
                } else {
                    setCompoundDrawables(box, null, null, null);
                }
                setGravity(Gravity.CENTER);
                // COMPLEX_UNIT_PX treats the value as raw pixels, so the size already converted by
                // getPXHeight is not scaled a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 32));
                setTextColor(0xFFF7C894);
                break;
            }


            case 138: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 90);
                Drawable box = XinydPictureUtils.getDrawableFromResource(mActivity, "hollywood_checkbox_style");
                box.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 72), XinydUtils.getPXHeight(mActivity, 74));
                setCompoundDrawables(box, null, null, null);
                // Only a left margin of 58 is set, so the right margin drops from the shared 30 to
                // 0.
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 58), 0, 0, 0);
                // Loads the font through Constant.activity rather than mActivity. The file must
                // exist in the app's assets, because createFromAsset throws when it cannot find
                // the font.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(),
                        "fonts/Gilroy-ExtraBold.otf"));
                setBackgroundColor(Color.TRANSPARENT);
                break;
            }
            case 136:
            case 142: {
                layoutParams.height = XinydUtils.ui2pxMin(56);
                Drawable box = XinydPictureUtils.getDrawableFromResource(mActivity, "nova_checkbox_style");
                box.setBounds(0, 0, XinydUtils.ui2pxMin(56), XinydUtils.ui2pxMin(56));
                if (Constant.language.equals("ar_SA")) {
                    setCompoundDrawables(null, null, box, null);
                } else {
                    setCompoundDrawables(box, null, null, null);
                }
                layoutParams.setMargins(XinydUtils.ui2pxMin(176), 0, XinydUtils.ui2pxMin(24), 0);
                break;
            }

            case 144:
            case 168: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 90);
                Drawable box = XinydPictureUtils.getDrawableFromResource(mActivity, "dino_checkbox_style");
                box.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 60), XinydUtils.getPXHeight(mActivity, 60));
                setCompoundDrawables(box, null, null, null);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 80), 0, 0, 0);
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(),
                        "fonts/dino_font.otf"));
                setBackgroundColor(Color.TRANSPARENT);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 30));
                setTextColor(0xFFCDC8B8);
                break;
            }


            case 134: {
                layoutParams.height = XinydUtils.getPXHeight(mActivity, 114);
                // Dropping CENTER_VERTICAL leaves the checkbox at the parent's top, so the top
                // margin of 100 below sets its vertical position.
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                int sideMargin = XinydUtils.getPXWidth(mActivity, 60);
                int topMargin = XinydUtils.getPXHeight(mActivity, 100);

                layoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);

                Drawable box = XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_checkbox_style");
                box.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 66), XinydUtils.getPXHeight(mActivity, 60));
                if (Constant.language.equals("ar_SA")) {
                    setCompoundDrawables(null, null, box, null);
                } else {
                    setCompoundDrawables(box, null, null, null);
                }

                setGravity(Gravity.CENTER);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
                setTextColor(0xFFA2A8A6);
                break;
            }

            case 141: {
                Drawable box = XinydPictureUtils.getDrawableFromResource(mActivity, "ss_checkbox_style");
                box.setBounds(0, 0, XinydUtils.getPXWidth(mActivity, 72), XinydUtils.getPXWidth(mActivity, 68));
                if (Constant.language.equals("ar_SA")) {
                    setCompoundDrawables(null, null, box, null);
                } else {
                    setCompoundDrawables(box, null, null, null);
                }
                setTextColor(0xFFAD9F94);
                // With no unit given, setTextSize takes scaled pixels (sp), unlike the pixel sizes
                // used in other branches, so this text follows the user's font scale.
                setTextSize(15);
                // replaces the shared params: no vertical centering, offset from the top instead
                RelativeLayout.LayoutParams topOffsetParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 120));
                topOffsetParams.addRule(Constant.language.equals("ar_SA")? RelativeLayout.ALIGN_PARENT_RIGHT: RelativeLayout.ALIGN_PARENT_LEFT);
                topOffsetParams.setMargins(XinydUtils.getPXHeight(mActivity, 25), XinydUtils.getPXHeight(mActivity, 70), 0, 0);
                // This fresh params object replaces layoutParams, so nothing set on layoutParams
                // above applies to this game.
                setLayoutParams(topOffsetParams);
                break;
            }

            // Reached by 107, 93, 97, 169 and any unknown id. The box is 120x120 scaled by width,
            // and layoutParams keeps its shared defaults.
            default: {
                Drawable box = XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_checkbox_style");
                box.setBounds(0, 0, XinydUtils.getPXWidth(mActivity, 120), XinydUtils.getPXWidth(mActivity, 120));
                if (Constant.language.equals("ar_SA")) {
                    setCompoundDrawables(null, null, box, null);
                } else {
                    setCompoundDrawables(box, null, null, null);
                }
                setTextColor(0xFFEADB9A);
                setTextSize(15);
                break;
            }
        }
    }

}
