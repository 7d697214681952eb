/*
 * Long-press popup for a contacts row, offering pin or unpin and delete. ConstactsItemView keeps
 * one per row, shows it with showAsDropDown and then calls setChatChannel. That call stores the
 * channel and relabels or hides the pin entry. Both click handlers read the stored channel,
 * dismiss the popup first, and pass the change to ChatChannelUtils.
 */
package com.bravalio.platform.android.chatsystem.Widget.Contacts.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ConfirmDialogView;

public class ContactsItemFuncView extends PopupWindow {

    private Context mContext;
    private TextView topView;
    private TextView delView;

    /**
     * Stays -1 until setChatChannel runs. The delete handler checks for that value.
     */
    private long mChannelId = -1;
    private ChatChannel mChannel;

    public ContactsItemFuncView(Context context) {
        super(context);

        mContext = context;

        initView();
        initContentView();
        initListener();
    }

    private void initView() {
        // The width matches the ui2px(328) that the row subtracts from the press x when placing
        // the popup.
        setWidth(ChatUtils.ui2px(328));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.rgb(48, 50, 46));
        drawable.setStroke(2, Color.rgb(89, 94, 89));
        setBackgroundDrawable(drawable);

        // With the background drawable set above, a touch outside the popup dismisses it.
        setOutsideTouchable(true);
    }

    private void initContentView() {
        LinearLayout contentView = new LinearLayout(mContext);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);

        topView = new TextView(mContext);
        LinearLayout.LayoutParams lpTop = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(109));
        topView.setLayoutParams(lpTop);
        topView.setGravity(Gravity.CENTER);
        topView.setTextColor(Color.rgb(240, 240, 225));
        topView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        topView.setText(ChatTranslation.getMessage("STICKY_ON_TOP"));
        contentView.addView(topView);

        delView = new TextView(mContext);
        LinearLayout.LayoutParams lpDel = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(109));
        delView.setLayoutParams(lpDel);
        delView.setGravity(Gravity.CENTER);
        delView.setTextColor(Color.rgb(240, 240, 225));
        delView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        delView.setText(ChatTranslation.getMessage("DELETE_CHAT"));
        contentView.addView(delView);

        setContentView(contentView);

    }

    private void initListener() {
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                dismiss();
                // Delete only goes ahead once a channel is bound, and only after the user confirms
                // in the dialog.
                if (mChannelId != -1) {
                    ConfirmDialogView.show(mContext, ChatTranslation.getMessage("DELETE"), ChatTranslation.getMessage("CHAT_DELETE_SINGLE_REMIND"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The id goes into the same removal set the row checkboxes fill, and
                            // then batchDeleteChannels runs.
                            ChatChannelUtils.addRemoveChannelId(mChannelId);
                            ChatChannelUtils.batchDeleteChannels();
                        }
                    });

                }
            }
        });


        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                dismiss();
                // The current pinned flag is passed so ChatChannelUtils can flip it. mChannel must
                // be bound, which the row does on every long press.
                ChatChannelUtils.setTopChannel(mChannelId, mChannel.isTop());
            }
        });
    }

    public void setChatChannel(ChatChannel chatChannel) {
        mChannelId = chatChannel.getChannelId();
        mChannel = chatChannel;

        // GM channels get no pin entry, but the delete entry stays.
        if (chatChannel.getChannelType() == ChatChannel.CHANNEL_TYPE_GM) {
            topView.setVisibility(View.GONE);
        } else {
            // The label shows the action the tap will take: unpin for a pinned channel, pin
            // otherwise.
            if (chatChannel.isTop()) {
                topView.setText(ChatTranslation.getMessage("UNPIN"));
            } else {
                topView.setText(ChatTranslation.getMessage("STICKY_ON_TOP"));
            }
            topView.setVisibility(View.VISIBLE);
        }
    }
}
