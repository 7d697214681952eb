/*
 * Builds a PopupWindow menu of three rows (new chat, delete chat, blacklist), each an icon beside
 * a translated label, in a 394 by 326 design-unit window. The constructor sets size and background
 * first, then builds the rows, then attaches the click listeners that need the row fields. New
 * chat and blacklist pass a string key to ChatSystem.onButtonClick and dismiss. Delete chat
 * dismisses and posts SHOW_DEL_PRIVATE_CHANNEL_FUNC, which ContactsBottomDeleteView and
 * ContactsLayout listen for to enter delete mode. Showing the popup is left to the caller.
 */
package com.bravalio.platform.android.chatsystem.Widget.Contacts;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFuncView extends PopupWindow {

    private Context mContext;
    private LinearLayout newChatLayout;
    private LinearLayout delChatLayout;
    private LinearLayout blackListLayout;

    public ContactsFuncView(Context context) {
        super(context);

        mContext = context;
        initView();
        initContentView();
        initListener();
    }

    private void initView() {
        setWidth(ChatUtils.ui2px(394));
        setHeight(ChatUtils.ui2px(326));
        setBackgroundDrawable(ChatUtils.getDrawableFromResource("nova_channel_tool_bg"));
        // With a background drawable set, outside-touchable lets a tap outside the popup dismiss
        // it.
        setOutsideTouchable(true);
    }

    private void initContentView() {
        LinearLayout rootLayout = new LinearLayout(mContext);
        // The root fills the popup. The three 90-unit rows take 270 of the 326-unit height,
        // leaving 56 units below them.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        newChatLayout = new LinearLayout(mContext);
        // Each row is horizontal with vertical centering, so the 48-unit-high icon and the label
        // share a center line inside the 90-unit row.
        newChatLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(90)));
        newChatLayout.setOrientation(LinearLayout.HORIZONTAL);
        newChatLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(newChatLayout);

        ImageView image1 = new ImageView(mContext);
        image1.setLayoutParams(new LinearLayout.LayoutParams(ChatUtils.ui2px(52), ChatUtils.ui2px(48)));
        image1.setImageBitmap(ChatUtils.getBitmapFromResource("nova_contacts_func_newchat_icon"));
        newChatLayout.addView(image1);

        TextView tv1 = new TextView(mContext);
        // MATCH_PARENT width lets the label take whatever row width is left after the 52-unit icon
        // and its 33-unit margin.
        LinearLayout.LayoutParams tlp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tlp1.setMargins(ChatUtils.ui2px(33), 0, 0, 0);
        tv1.setLayoutParams(tlp1);
        tv1.setGravity(Gravity.CENTER_VERTICAL);
        tv1.setTextColor(Color.rgb(148, 158, 151));
        // The text size is given in pixels, already converted from 32 design units by ui2px.
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        tv1.setText(ChatTranslation.getMessage("NEW_CHAT"));
        newChatLayout.addView(tv1);

        delChatLayout = new LinearLayout(mContext);
        delChatLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(90)));
        delChatLayout.setOrientation(LinearLayout.HORIZONTAL);
        delChatLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(delChatLayout);

        ImageView image2 = new ImageView(mContext);
        image2.setLayoutParams(new LinearLayout.LayoutParams(ChatUtils.ui2px(52), ChatUtils.ui2px(48)));
        image2.setImageBitmap(ChatUtils.getBitmapFromResource("nova_contacts_func_del_icon"));
        delChatLayout.addView(image2);

        TextView tv2 = new TextView(mContext);
        LinearLayout.LayoutParams tlp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tlp2.setMargins(ChatUtils.ui2px(33), 0, 0, 0);
        tv2.setLayoutParams(tlp2);
        tv2.setGravity(Gravity.CENTER_VERTICAL);
        tv2.setTextColor(Color.rgb(148, 158, 151));
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        tv2.setText(ChatTranslation.getMessage("DELETE_CHAT"));
        delChatLayout.addView(tv2);

        blackListLayout = new LinearLayout(mContext);
        blackListLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(90)));
        blackListLayout.setOrientation(LinearLayout.HORIZONTAL);
        blackListLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(blackListLayout);

        ImageView image3 = new ImageView(mContext);
        image3.setLayoutParams(new LinearLayout.LayoutParams(ChatUtils.ui2px(52), ChatUtils.ui2px(48)));
        image3.setImageBitmap(ChatUtils.getBitmapFromResource("nova_contacts_func_blacklist_icon"));
        blackListLayout.addView(image3);

        TextView tv3 = new TextView(mContext);
        LinearLayout.LayoutParams tlp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tlp3.setMargins(ChatUtils.ui2px(33), 0, 0, 0);
        tv3.setLayoutParams(tlp3);
        tv3.setGravity(Gravity.CENTER_VERTICAL);
        tv3.setTextColor(Color.rgb(148, 158, 151));
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        tv3.setText(ChatTranslation.getMessage("BLACKLIST"));
        blackListLayout.addView(tv3);

        // The content view is set only once all three rows have been added to the root.
        setContentView(rootLayout);
    }

    private void initListener() {
        newChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // Only the key "new_chat" is passed here; what it opens is decided by ChatSystem.
                ChatSystem.onButtonClick("new_chat");
                ContactsFuncView.this.dismiss();
            }
        });
        delChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // The popup is dismissed before the event is posted, so it is gone when the delete
                // bar and the delete-mode list appear.
                ContactsFuncView.this.dismiss();
                EventBus.getDefault().postMessage(EventCode.SHOW_DEL_PRIVATE_CHANNEL_FUNC, null);

                JSONObject msg = new JSONObject();
                try {
                    msg.put("is_show", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        blackListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // Same pattern as new chat, with the key "black_list".
                ChatSystem.onButtonClick("black_list");
                ContactsFuncView.this.dismiss();
            }
        });
    }
}
