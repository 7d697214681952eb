/*
 * Shows a system text message as centered grey text below a MessageTimeView inside a RecyclerView
 * row. setMessage first lets the time view decide, from the previous message's time, whether a
 * timestamp is shown, then sets the text. Content is rendered as HTML from the message's
 * MessageContentParser, with inline images resolved by one ContentImageGetter bound to the text
 * view. When the parser is missing or empty, the plain chat content is shown instead.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.MessageTimeView;

/**
 * 系统文本消息View
 */
public class SystemMessageView extends RelativeLayout {

    TextView textView;

    MessageTimeView timeView;

    private MessageContentParser.ContentImageGetter mContentImageGetter;

    public SystemMessageView(Context context) {
        super(context);
        // RecyclerView layout params because this view is a list item; the 30 UI top margin spaces
        // consecutive rows.
        RecyclerView.LayoutParams ll = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ll.setMargins(0,ChatUtils.ui2px(30),0,0);
        setLayoutParams(ll);
        setPadding(ChatUtils.getPXWidth(20),0,ChatUtils.getPXWidth(20),0);
        timeView = new MessageTimeView(context);
        addView(timeView);
        textView = new TextView(context);
        textView.setTextColor(0xFFB7B7B7);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        textView.setPadding(ChatUtils.getPXWidth(40), ChatUtils.ui2px(35),
                ChatUtils.getPXWidth(40), ChatUtils.ui2px(35));
        textView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams tLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // This rule depends on MessageTimeView assigning itself MESSAGE_TIME_ID in its own setup.
        tLp.addRule(RelativeLayout.BELOW,timeView.getId());
        textView.setLayoutParams(tLp);
        addView(textView);

        // One getter is created per view and reused for every message bound to it.
        mContentImageGetter = new MessageContentParser.ContentImageGetter(textView);
    }

    public void setMessage(ChatMessage message,long lastTime){
        timeView.setTime(message,lastTime);
        MessageContentParser contentParser = message.getContentParser();
        if(contentParser!=null&&!contentParser.isEmpty()) {
            // No tag handler is passed, so only tags that Html.fromHtml handles itself are styled.
            textView.setText(Html.fromHtml(contentParser.toString(), mContentImageGetter, null));
        }else {
            textView.setText(message.getChatContent());
        }
    }

}
