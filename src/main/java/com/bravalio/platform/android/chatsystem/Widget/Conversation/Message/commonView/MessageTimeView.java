/*
 * Shows a centered timestamp row at the top of a message row. setTime hides the row, then shows it
 * with the formatted time only when the message is more than five minutes later than the previous
 * one. Views that hold it place their content below its id.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

/**
 * 消息时间
 */
public class MessageTimeView extends LinearLayout {

    TextView timeView;
    private Context mContext;

    public MessageTimeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // These rules assume the parent is a RelativeLayout, as in SystemMessageView.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0,0,0, ChatUtils.ui2px(30));
        setLayoutParams(layoutParams);
        setId(ChatSystemViewID.MESSAGE_TIME_ID);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        timeView = new TextView(mContext);
        LayoutParams il = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        timeView.setLayoutParams(il);

        timeView.setTextColor(0xFF949E97);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        timeView.setGravity(Gravity.CENTER);

        addView(timeView);
    }

    public void setTime(ChatMessage chatMessage,long lastTime){
        long curTime = chatMessage.getTimeStamp();
        // Hiding first means a reused view never keeps the timestamp from the message it showed
        // before.
        setVisibility(GONE);
        timeView.setVisibility(GONE);
        if(needShowTime(curTime,lastTime)) {
            timeView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            timeView.setText(ChatUtils.formatTimeStamp(curTime));
        }
    }

    /**
     *  与上一条消息相差5分钟以上就要展示时间戳
     */
    public boolean needShowTime(long curTime,long lastTime){
        // The 5*60 threshold treats timestamps as seconds. Example: with lastTime 700, curTime
        // 1000 gives 300 and stays hidden, while curTime 1001 gives 301 and shows; passing 0 as
        // lastTime shows the time for any timestamp above 300.
        return curTime-lastTime>5*60;

    }
}
