/*
 * Draws one tappable row: a thin top divider, a faint logo image behind bold one-line text, and an
 * icon at the right edge. The row is built once in initView. setContent then fills it with the
 * message, the row's position, a text color, the text and an icon URL. The position hides the
 * divider on row 0 and is sent back, together with the message's channel and chat ids, when the
 * row is tapped.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;

public class SingleHeroView extends RelativeLayout implements View.OnClickListener {
    private ImageView lineView;
    private ImageView logoBgView;
    private TextView contentTextView;
    private ImageView iconView;
    private ChatMessage message;
    private int index;

    public SingleHeroView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // These are LinearLayout params, so they only take effect inside a LinearLayout parent.
        // Each row is ui2px(132) tall.
        LinearLayout.LayoutParams mainViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatUtils.ui2px(132));
        setPadding(ChatUtils.ui2px(10), 0, ChatUtils.ui2px(6), 0);
        setLayoutParams(mainViewParam);

        lineView = new ImageView(context);
        lineView.setBackgroundColor(0xFF573513);
        // The divider is 2 raw pixels high and ui2px(500) wide, along the top edge of the row.
        RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(ChatUtils.ui2px(500), 2);
        lineLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lineLp.addRule(RelativeLayout.CENTER_VERTICAL);
        lineView.setLayoutParams(lineLp);
        addView(lineView);

        logoBgView = new ImageView(context);
        RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(ChatUtils.ui2px(208), ChatUtils.ui2px(116));
        logoLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoLp.addRule(RelativeLayout.CENTER_VERTICAL);
        logoBgView.setLayoutParams(logoLp);
        logoBgView.setImageDrawable(ChatUtils.getDrawableFromResource("nova_chat_share_nwlogo_chat"));
        // The logo is added before the text and drawn at 10% opacity, so it shows faintly behind
        // the text.
        logoBgView.setAlpha(0.1f);
        addView(logoBgView);

        contentTextView = new TextView(context);
        contentTextView.setTypeface(Typeface.DEFAULT_BOLD);
        contentTextView.setGravity(Gravity.LEFT);
        contentTextView.setMaxLines(1);
        contentTextView.setPadding(ChatUtils.ui2px(15), 0, 0, 0);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(40));
        TextViewCompat.setAutoSizeTextTypeWithDefaults(contentTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Uniform autosize fits the single bold line between ui2px(28) and ui2px(40) before the
        // end ellipsis applies.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(contentTextView, ChatUtils.ui2px(28), ChatUtils.ui2px(40), 1, TypedValue.COMPLEX_UNIT_PX);
        contentTextView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(ChatUtils.ui2px(360), LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textLp.addRule(RelativeLayout.CENTER_VERTICAL);
        contentTextView.setLayoutParams(textLp);
        addView(contentTextView);

        iconView = new ImageView(context);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(ChatUtils.ui2px(120), ChatUtils.ui2px(120));
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        iconView.setLayoutParams(iconLp);
        addView(iconView);

        setOnClickListener(this);

    }

    public void setContent(ChatMessage message, int index, int color, String content, String icon) {
        // INVISIBLE, unlike GONE, keeps every row's layout the same. Only row 0 lacks the top
        // line, so stacked rows show one line between each pair.
        if (index == 0) {
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        this.message = message;
        this.index = index;
        contentTextView.setText(content);
        contentTextView.setTextColor(color);
        // With an empty or null icon URL, the icon's image and visibility are left as they were.
        // Nothing here clears an image loaded by an earlier call.
        if (!TextUtils.isEmpty(icon)) {
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(iconView, icon);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        ChatSystem.normalSound();
        if (message != null) {
            // Passing the row index lets the handler tell which row of the same message was
            // tapped.
            ChatMessageUtils.onShareMsgClick(index, message.getChannelId(), message.getChatId());
        }
    }
}
