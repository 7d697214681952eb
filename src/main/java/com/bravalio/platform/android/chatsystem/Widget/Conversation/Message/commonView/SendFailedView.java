/*
 * Warning icon beside a chat bubble that resends the message when tapped. It is visible only for
 * the user's own messages whose send status is SEND_STATUS_FAILED. setMessage stores the message
 * and sets visibility. onClick hides the icon and hands the message to
 * ChatMessageUtils.sendMessage, but only while it is still failed and its key is still held as a
 * temporary message.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

public class SendFailedView extends AppCompatImageView implements View.OnClickListener {

    ChatMessage message;

    public SendFailedView(Context context) {
        super(context);

        //布局
        LinearLayout.LayoutParams refLp = new LinearLayout.LayoutParams(ChatUtils.ui2px(52),
                ChatUtils.ui2px(52));
        refLp.gravity = Gravity.CENTER_VERTICAL;
        // A square of 52 design units, centered vertically, with top and right margins of 10
        // units.
        refLp.setMargins(0, ChatUtils.ui2px(10), ChatUtils.ui2px(10), 0);
        setLayoutParams(refLp);

        //图片
        setImageBitmap(ChatUtils.getBitmapFromResource("img_warning_chat"));

        setOnClickListener(this);

        // Hidden until setMessage finds a failed outgoing message.
        setVisibility(View.GONE);
    }

    public void setMessage(ChatMessage message){
        this.message = message;

        if(message.isFromUser()){
            int sendStatus = message.getSendStatus();
            // 2: 发送失败
            if(sendStatus == ChatMessage.SEND_STATUS_FAILED){
                setVisibility(View.VISIBLE);
            }
            else {
                setVisibility(View.GONE);
            }

        }
        else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        ChatSystem.normalSound();
        // These checks are made again at tap time. If the status changed after setMessage, or the
        // key is no longer among the temporary messages, the tap only plays the sound.
        if(this.message != null && this.message.getSendStatus() == ChatMessage.SEND_STATUS_FAILED && ChatMessageUtils.containTmpMsgKey(this.message.getKey())){
            setVisibility(View.GONE);
            ChatMessageUtils.sendMessage(message);
        }
    }
}
