/*
 * Builds a bottom bar, 160 design units tall and pinned to the bottom of a FrameLayout parent,
 * with a back icon on the left and a close icon on the right. It sets its own visibility on each
 * CHANGE_CURRENT_CHANNEL event, from the current channel's type and the shared
 * ChatViewUtils.hideTab flag. A back click either returns to the contacts list by setting the
 * current channel id to -1, or closes the whole chat system, depending on the GM channel type,
 * ChatViewUtils.isShowGMInLoading and hideTab. A quit click clears hideTab, hides the bar, and
 * either leaves contacts or closes chat.
 */
package com.bravalio.platform.android.chatsystem.Widget.Contacts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.ChatViewUtils;

import org.json.JSONObject;

public class ContactsBottomBackView extends RelativeLayout {

    private Context mContext;
    public ImageView backBtn;
    public ImageView quitBtn;

    public ContactsBottomBackView(Context context) {
        super(context);

        mContext = context;
        // Child views must exist before initListener runs, because the listeners read backBtn and
        // quitBtn.
        initView();
        initChildView();
        initListener();
    }

    private void initView() {
        // FrameLayout params with bottom gravity, so the bar expects a FrameLayout parent and sits
        // along its lower edge at full width.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(160));
        flp.gravity = Gravity.BOTTOM;
        setLayoutParams(flp);
        setBackground(ChatUtils.getDrawableFromResource("nova_chat_bottom_bg"));
        // A clickable view consumes its touches, so taps on the bar's empty background do not
        // reach the views beneath it.
        setClickable(true);
    }

    private void initChildView() {
        backBtn = new ImageView(mContext);
        LayoutParams blp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ChatUtils.ui2px(112));
        blp.setMargins(ChatUtils.ui2px(10), 0, 0, 0);
        blp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        blp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 40 by 20 padding enlarges the tap area around the icon, and CENTER_INSIDE keeps the
        // icon from being scaled up to fill that area.
        backBtn.setPadding(ChatUtils.ui2px(40), ChatUtils.ui2px(20), ChatUtils.ui2px(40), ChatUtils.ui2px(20));
        backBtn.setLayoutParams(blp);
        backBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backBtn.setImageDrawable(ChatUtils.getDrawableFromResource("nova_chat_del_channel_back_icon"));
        addView(backBtn);

        quitBtn = new ImageView(mContext);
        // The close icon is a fixed 48 by 48 and set as the background, so the drawable is
        // stretched to exactly that size.
        LayoutParams qlp = new LayoutParams(ChatUtils.ui2px(48), ChatUtils.ui2px(48));
        qlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        qlp.addRule(RelativeLayout.CENTER_VERTICAL);
        qlp.setMargins(0, 0, ChatUtils.ui2px(80), 0);
        quitBtn.setLayoutParams(qlp);
        quitBtn.setBackground(ChatUtils.getDrawableFromResource("nova_btn_close_chat"));
        addView(quitBtn);
    }

    private void initListener() {

        // Runs on every change of the current channel and recomputes visibility from scratch. The
        // current channel can be null, which happens when the id is -1.
        EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {
                ChatChannel curChannel = ChatTabUtils.getCurChannel();

                if (curChannel != null) {
                    int type = curChannel.getChannelType();

                    // only channel types 2, 3 and 5 show this bar
                    if (type == ChatChannel.CHANNEL_TYPE_PRIVATE
                            || type == ChatChannel.CHANNEL_TYPE_GROUP
                            || type == ChatChannel.CHANNEL_TYPE_GM) {
                        setVisibility(VISIBLE);
                        backBtn.setVisibility(VISIBLE);

                        // The close icon appears only when hideTab is 1. When the bar is hidden in
                        // the else branch, the child visibilities are left as they were.
                        if(ChatViewUtils.hideTab == 1)
                        quitBtn.setVisibility(VISIBLE);
                        else
                            quitBtn.setVisibility(GONE);
                    }
                    else {
                        setVisibility(GONE);
                    }
                }
                else {
                    // With no current channel, the bar shows only on the contacts list (id -1)
                    // when hideTab is 1. For example, id -1 with hideTab 0 gives GONE.
                    if (ChatTabUtils.getCurChannelId() == -1 && ChatViewUtils.hideTab == 1) {
                        setVisibility(VISIBLE);
                        backBtn.setVisibility(VISIBLE);
                        quitBtn.setVisibility(VISIBLE);
                    }
                    else {
                        setVisibility(GONE);
                    }
                }
            }
        });

        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();

                ChatChannel curChannel = ChatTabUtils.getCurChannel();

                // A GM channel is handled apart from the hideTab logic.
                if(curChannel != null && curChannel.getChannelType() == ChatChannel.CHANNEL_TYPE_GM)
                {
                    if(ChatViewUtils.isShowGMInLoading)
                    {
                        // The flag is cleared before closing, so a later back on a GM channel
                        // takes the else path and only returns to the list.
                        ChatViewUtils.isShowGMInLoading = false;
                        ContactsBottomBackView.this.setVisibility(GONE);
                        ChatSystem.closeChatSystem();
                    }
                    else
                    {
                        ChatTabUtils.setCurChannelId(-1);
                    }

                }
                else {
                    // On the list with hideTab 1, back acts as a close: it resets hideTab to 0,
                    // hides the bar and shuts chat.
                    if (ChatTabUtils.getCurChannelId() == -1 && ChatViewUtils.hideTab == 1) {
                        ChatViewUtils.hideTab = 0;
                        setVisibility(GONE);
                        ChatSystem.closeChatSystem();
                    } else {
                        // Inside any other channel, hideTab is reset before the switch to the
                        // list, so the next CHANGE_CURRENT_CHANNEL sees 0.
                        if (ChatViewUtils.hideTab == 1) {
                            ChatViewUtils.hideTab = 0;
                        }
                        ChatTabUtils.setCurChannelId(-1);
                    }

                }
            }
        });

        quitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // hideTab is reset before branching, so both paths leave it at 0.
                ChatViewUtils.hideTab = 0;
                setVisibility(GONE);

                // On the list (id -1) this leaves contacts; inside a channel it closes chat.
                if (ChatTabUtils.getCurChannelId() == -1) {
                    ChatSystem.quitContacts();
                }
                else {
                    ChatSystem.closeChatSystem();
                }
            }
        });
    }
}
