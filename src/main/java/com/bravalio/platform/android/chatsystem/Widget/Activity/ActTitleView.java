/*
 * A rounded, half-transparent dark header bar holding one centred, translated label. Its size and
 * margins are LinearLayout params from ChatUtils scaling, for the vertical panel it sits in. The
 * label text is read from ChatTranslation at build time and again on every
 * SHOW_OR_HIDE_ACTIVITY_LIST event.
 */
package com.bravalio.platform.android.chatsystem.Widget.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

import org.json.JSONObject;

public class ActTitleView extends LinearLayout {

    private Context mContext;

    public ActTitleView(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
    }

    private void initView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ChatUtils.getPXWidth(720), ChatUtils.ui2px(56));
        // The top margin of ui2px(96) pushes the bar down from the panel top, and the width of
        // getPXWidth(720) matches the list below it.
        layoutParams.setMargins(ChatUtils.ui2px(20), ChatUtils.ui2px(96),0,0);
        setLayoutParams(layoutParams);

        // 设置圆角边框
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Alpha 0x7f is about half opacity.
        gradientDrawable.setColor(Color.argb(0x7f, 0x1b, 0x1c, 0x1b));
        gradientDrawable.setCornerRadius(ChatUtils.ui2px(5));
        setBackground(gradientDrawable);

    }

    private void initChildView() {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        //背景透明
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setText(ChatTranslation.getMessage("ACTIVITY_LIST"));
        // Taken again each time the list opens (event 2), so that the host's texts show.
        EventBus.getDefault().registerListener(EventCode.SHOW_OR_HIDE_ACTIVITY_LIST, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject message) {
                // The anonymous listener captures textView, which compiles because the local is
                // effectively final.
                textView.setText(ChatTranslation.getMessage("ACTIVITY_LIST"));
            }
        });

        // The size is given in raw pixels, so the system font scale is not applied on top.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(36));
        //设置文字颜色
        textView.setTextColor(Color.rgb(0x94, 0x9e, 0x97));
        //去掉内边距
        textView.setPadding(0,0,0,0);


        // MATCH_PARENT params with CENTER gravity keep the label centred across the whole bar.
        addView(textView);
    }
}
