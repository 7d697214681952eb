/*
 * Placeholder shown over an empty conversation: a centred "no message" line and, in alliance mode
 * only, a join button whose visibility follows ChatStatus. setChatChannel and setAllianceTip
 * switch between the two modes through isAllianceTip. An EventBus listener registered in the
 * constructor refreshes the button only while alliance mode is active. The view starts hidden.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Tip;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatStatus;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ChatTextView;

import org.json.JSONObject;

public class ChatChannelTipView extends LinearLayout {

    TextView tip;
    TextView joinBtn;
    /**
     * True only from setAllianceTip until the next setChatChannel call; it gates the event
     * listener.
     */
    private boolean isAllianceTip;

    public ChatChannelTipView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // FrameLayout params with centre gravity, so the tip sits centred inside a FrameLayout
        // parent.
        FrameLayout.LayoutParams selfLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        selfLp.gravity = Gravity.CENTER;
        setLayoutParams(selfLp);
        tip = new ChatTextView(context, 36, 0xff939e97);
        LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLp.gravity = Gravity.CENTER_HORIZONTAL;
        tip.setLayoutParams(tipLp);
        addView(tip);

        joinBtn = new TextView(context);
        joinBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ChatUtils.ui2px(7));
        drawable.setColor(0xffdcecdf);
        joinBtn.setBackground(drawable);
        joinBtn.setTextColor(0xff525854);
        // A tap plays the standard sound and reports the "join_alliance" action to ChatSystem;
        // this view does not change its own state.
        joinBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                ChatSystem.onButtonClick("join_alliance");
            }
        });
        joinBtn.setPadding(ChatUtils.ui2px(80), ChatUtils.ui2px(30), ChatUtils.ui2px(80), ChatUtils.ui2px(30));
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0, ChatUtils.ui2px(35), 0, 0);
        joinBtn.setLayoutParams(lp);
        addView(joinBtn);

        setVisibility(GONE);

        // Each time event 130 fires, the join button's visibility is recomputed from the current
        // status, on the alliance tip only.
        EventBus.getDefault().registerListener(EventCode.JOIN_ALLIANCE_BTN_STATUS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                if (isAllianceTip) {
                    setJoinBtnStatus();
                }
            }
        });

    }

    /**
     * Clears alliance mode first, so even a null channel stops event updates of the button. The
     * tip shows only when the message list is null or empty, and the join button stays hidden in
     * this mode; a channel with messages hides the whole view.
     */
    public void setChatChannel(ChatChannel chatChannel) {
        isAllianceTip = false;
        if (chatChannel == null) {
            setVisibility(GONE);
            return;
        }

        if (chatChannel.getMessageList() == null || chatChannel.getMessageList().size() == 0) {
            tip.setText(ChatTranslation.getMessage("NO_MESSAGE"));
            tip.setVisibility(View.VISIBLE);
            joinBtn.setVisibility(View.GONE);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Shows the tip without checking any message list, and sets the button from the current status
     * right away instead of waiting for the event.
     */
    public void setAllianceTip() {
        isAllianceTip = true;
        tip.setVisibility(VISIBLE);
        tip.setText(ChatTranslation.getMessage("NO_MESSAGE"));
        setJoinBtnStatus();
        setVisibility(VISIBLE);
    }

    /**
     * Only a status of exactly 1 shows the button, and any other value hides it; the label is read
     * again from ChatTranslation each time it is shown.
     */
    private void setJoinBtnStatus() {
        if (ChatStatus.getJoinAllianceBtnStatus() == 1) {
            joinBtn.setVisibility(VISIBLE);
            joinBtn.setText(ChatTranslation.getMessage("JOIN_ALLIANCE"));
        } else {
            joinBtn.setVisibility(View.GONE);
        }
    }


}
