/*
 * Builds the bottom bar for the contacts list's delete mode: the same 160-unit bottom frame and
 * back icon as the back bar, plus a DELETE button on the right. It appears when
 * SHOW_DEL_PRIVATE_CHANNEL_FUNC is posted, and it hides itself while posting
 * HIDE_DEL_PRIVATE_CHANNEL_FUNC, which ContactsLayout uses to turn the adapter's delete mode off.
 * The picked channels live in ChatChannelUtils.selectToRemoveChannels. Back clears them, and
 * delete asks for confirmation before calling batchDeleteChannels.
 */
package com.bravalio.platform.android.chatsystem.Widget.Contacts;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ConfirmDialogView;

import org.json.JSONObject;

public class ContactsBottomDeleteView extends RelativeLayout {

    private Context mContext;
    public ImageView backBtn;
    private Button delBtn;

    public ContactsBottomDeleteView(Context context) {
        super(context);

        mContext = context;
        initView();
        initChildView();
        initListener();
    }

    private void initView() {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(160));
        flp.gravity = Gravity.BOTTOM;
        setLayoutParams(flp);
        setBackground(ChatUtils.getDrawableFromResource("nova_chat_bottom_bg"));
        // Clickable so touches on the bar itself are consumed rather than passed to the list
        // beneath.
        setClickable(true);
    }

    private void initChildView() {
        backBtn = new ImageView(mContext);
        LayoutParams blp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ChatUtils.ui2px(112));
        blp.setMargins(ChatUtils.ui2px(10), 0, 0, 0);
        blp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        blp.addRule(RelativeLayout.CENTER_VERTICAL);
        backBtn.setPadding(ChatUtils.ui2px(40), ChatUtils.ui2px(20), ChatUtils.ui2px(40), ChatUtils.ui2px(20));
        backBtn.setLayoutParams(blp);
        backBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backBtn.setImageDrawable(ChatUtils.getDrawableFromResource("nova_chat_del_channel_back_icon"));
        addView(backBtn);

        delBtn = new Button(mContext);
        LayoutParams dlp = new LayoutParams(ChatUtils.ui2px(256), ChatUtils.ui2px(100));
        dlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dlp.addRule(RelativeLayout.CENTER_VERTICAL);
        dlp.setMargins(0, 0, ChatUtils.ui2px(40), 0);
        delBtn.setLayoutParams(dlp);
        delBtn.setBackground(ChatUtils.getDrawableFromResource("nova_chat_del_channel_btn"));
        delBtn.setText(ChatTranslation.getMessage("DELETE"));
        delBtn.setTextColor(Color.rgb(103, 70, 70));
        // The label size is 36 raw pixels, not passed through ui2px like the other dimensions
        // here.
        delBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        delBtn.setGravity(Gravity.CENTER);
        addView(delBtn);
    }

    private void initListener() {

        EventBus.getDefault().registerListener(EventCode.SHOW_DEL_PRIVATE_CHANNEL_FUNC, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {
                ContactsBottomDeleteView.this.setVisibility(VISIBLE);
                // The label is fetched again on each show, so the current translation is used each
                // time the bar appears.
                delBtn.setText(ChatTranslation.getMessage("DELETE"));
            }
        });
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                ContactsBottomDeleteView.this.setVisibility(GONE);
                // The selection is cleared before the hide event, so leaving delete mode discards
                // any picked channels.
                ChatChannelUtils.emptyRemoveChannelId();
                EventBus.getDefault().postMessage(EventCode.HIDE_DEL_PRIVATE_CHANNEL_FUNC, null);
            }
        });
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();

                // With nothing selected the click does nothing and no dialog opens.
                if (ChatChannelUtils.selectToRemoveChannels.size() == 0) {
                    return;
                }
                String content = "";

                // Exactly one pick gets the single-item wording; two or more get the multiple-item
                // wording.
                if (ChatChannelUtils.selectToRemoveChannels.size() == 1) {
                    content = ChatTranslation.getMessage("CHAT_DELETE_SINGLE_REMIND");
                }
                else {
                    content = ChatTranslation.getMessage("CHAT_DELETE_MULTIPLE_REMIND");
                }

                ConfirmDialogView.show(mContext, ChatTranslation.getMessage("BUILDING_REMIND_WINDOW_TITLE"), content, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters: the bar hides and delete mode is switched off through the
                        // event before the batch deletion of the selected channels runs.
                        ContactsBottomDeleteView.this.setVisibility(GONE);
                        EventBus.getDefault().postMessage(EventCode.HIDE_DEL_PRIVATE_CHANNEL_FUNC, null);
                        ChatChannelUtils.batchDeleteChannels();
                    }
                });

            }
        });
    }
}
