/*
 * Builds the body of a confirm dialog and shows it in an AlertDialog through the static show
 * method. The constructor lays out a close button, a title bar, and a content panel whose message
 * sits above a cancel/confirm button row. setTitle and setMessage return the view for chaining.
 * show makes each of the three buttons play ChatSystem's normal sound and dismiss the dialog; only
 * confirm then calls the caller's listener.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import static com.bravalio.platform.android.chatsystem.Utils.ChatTranslation.getMessage;
import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.getDrawableFromResource;
import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravalio.platform.android.chatsystem.ChatSystem;

public class ConfirmDialogView extends RelativeLayout {
    /**
     * Public so other code can attach handlers; show sets handlers on all three.
     */
    public Button exitBtn, cancelBtn, confirmBtn;

    TextView titleTv, contentTv;
    LinearLayout buttonLayout;
    FrameLayout contentLayout;

    public ConfirmDialogView(Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        exitBtn = new Button(context);
        exitBtn.setBackground(getDrawableFromResource("chat_bg_gx_tc_03"));
        LayoutParams exitLP = new LayoutParams(ui2px(76), ui2px(76));
        exitLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        exitLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The close button is 76 units square in the top-right corner and ends at 76, above the
        // title, which starts at 96.
        addView(exitBtn, exitLP);

        titleTv = new ChatTextView(context, 40, 0xFF00EB9A);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The title and the content panel have no RelativeLayout rules, so both sit at the
        // top-left and their top margins stack them. The title runs from 96 to 186, and the panel
        // starts at 186, directly beneath it.
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui2px(90));
        titleLP.setMargins(0, ui2px(96), 0, 0);
        titleTv.setLayoutParams(titleLP);
        titleTv.setCompoundDrawablePadding(ui2px(20));
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setBackground(getDrawableFromResource("chat_bg_gx_tc_02"));
        titleTv.setPadding(ui2px(30), 0, 0, 0);

        Drawable drawable = getDrawableFromResource("chat_img_title_dec_common");
        // The bounds are taken from the minimum size because setCompoundDrawables draws using the
        // drawable's bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleTv.setCompoundDrawables(drawable, null, null, null);

        addView(titleTv);

        contentLayout = new FrameLayout(context);
        contentLayout.setBackground(getDrawableFromResource("chat_bg_gx_tc_01"));
        LinearLayout.LayoutParams contentLayoutLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui2px(490));
        contentLayoutLP.setMargins(ui2px(0), ui2px(186), 0, 0);
        contentLayout.setLayoutParams(contentLayoutLP);
        addView(contentLayout);

        contentTv = new ChatTextView(context, 36, 0xFFC9CFCB);
        // The message fills the panel and is centred. Its bottom padding of 130 moves the centre
        // up, away from the button row at the panel's bottom.
        contentTv.setPadding(ui2px(30), 0, ui2px(30), ui2px(130));
        contentTv.setGravity(Gravity.CENTER);
        contentLayout.addView(contentTv);

        buttonLayout = new LinearLayout(context);
        buttonLayout.setPadding(ui2px(20), 0, ui2px(20), 0);
        FrameLayout.LayoutParams buttonLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLP.gravity = Gravity.BOTTOM;
        // The button row sits at the bottom of the content panel, 40 units above its edge.
        buttonLP.setMargins(0, 0, 0, ui2px(40));
        buttonLayout.setLayoutParams(buttonLP);
        contentLayout.addView(buttonLayout);

        cancelBtn = new ChatButton(context, 36, 0xFF684746);
        cancelBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        cancelBtn.setText(getMessage("CANCEL"));
        // Both buttons have weight 1 and the same 480 width, so they share the row's spare or
        // missing width equally; the cancel button's right margin of 30 is the gap between them.
        LinearLayout.LayoutParams cancelLP = new LinearLayout.LayoutParams(ui2px(480), ui2px(110));
        cancelLP.setMargins(0, 0, ui2px(30), 0);
        cancelLP.weight = 1;
        cancelBtn.setBackground(getDrawableFromResource("chat_btn_gx_03"));
        cancelBtn.setLayoutParams(cancelLP);
        buttonLayout.addView(cancelBtn);

        confirmBtn = new ChatButton(context, 36, 0xFF535B53);
        confirmBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        confirmBtn.setText(getMessage("CONFIRM"));
        LinearLayout.LayoutParams confirmLP = new LinearLayout.LayoutParams(ui2px(480), ui2px(110));
        confirmLP.weight = 1;
        confirmBtn.setBackground(getDrawableFromResource("chat_btn_gx_01"));
        confirmBtn.setLayoutParams(confirmLP);
        buttonLayout.addView(confirmBtn);
    }

    public ConfirmDialogView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public ConfirmDialogView setMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    /**
     * Each call builds a new view and dialog and shows them at once without returning either; the
     * caller's only hook is listener, run after a confirm click.
     */
    public static void show(Context context, String title, String message, View.OnClickListener listener) {
        ConfirmDialogView dialogView = new ConfirmDialogView(context).setTitle(title).setMessage(message);
        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(dialogView).create();
        // The immersive flags are set on the dialog's view, so the navigation and status bars stay
        // hidden while the dialog is open.
        dialogView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        dialogView.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSystem.normalSound();
                alertDialog.dismiss();
            }
        });
        dialogView.exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSystem.normalSound();
                alertDialog.dismiss();
            }
        });
        dialogView.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSystem.normalSound();
                alertDialog.dismiss();
                // The dialog is dismissed before the listener runs, so the listener runs with the
                // dialog already closing.
                listener.onClick(view);
            }
        });

        // A transparent window background leaves only the view's own drawables visible; the window
        // is taken after create.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }
}
