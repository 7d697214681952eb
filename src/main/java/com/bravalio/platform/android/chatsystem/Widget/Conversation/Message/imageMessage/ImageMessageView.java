/*
 * Vertical chat row for an image message: a horizontal row with the resend warning and then the
 * image, and the quoted-reply strip below. setChatMessage passes the same message to all three
 * children, and each sets its own content and visibility.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.RefMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.SendFailedView;

public class ImageMessageView extends LinearLayout {

    LinearLayout contentLayout;
    SendFailedView sendFailedView;
    CustomImageView imageView;
    RefMessageView refTextView;

    LinearLayout.LayoutParams imageLp;
    private ChatMessage message;

    public ImageMessageView(Context context){
        super(context);

        LinearLayout.LayoutParams thisLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top margin of 10 design units above each row.
        thisLayoutParams.setMargins(0,ChatUtils.ui2px(10),0,0);
        setLayoutParams(thisLayoutParams);
        setOrientation(LinearLayout.VERTICAL);

        contentLayout = new LinearLayout(context);
        addView(contentLayout);
        sendFailedView = new SendFailedView(context);
        // The order of adding sets the order on screen: warning icon first, then image.
        contentLayout.addView(sendFailedView);
        imageView = new CustomImageView(context);
        contentLayout.addView(imageView);
        refTextView = new RefMessageView(context);
        addView(refTextView);
    }



    public void setChatMessage(ChatMessage message){
        this.message = message;
        imageView.setChatMessage(message);
        refTextView.setMessage(message);
        sendFailedView.setMessage(message);
    }
}
