/*
 * Shows the message being replied to as a one-line strip above the input field: an accent bar, the
 * author's name and content, and a close button. setRefChatMessage both renders the message and
 * publishes a RefMessage in the static ChatChannelUtils.refMessage. The close button clears that
 * static field as it hides the strip, so the visible quote and the pending reference change
 * together. The strip starts hidden and InputLayout decides when it appears.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Input;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.RefMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;

public class InputRefView extends LinearLayout {

    private Context mContext;
    private ImageView imgBg;
    private ImageButton closeBtn;
    private TextView textView;
    /**
     * Loads images embedded in the parsed message HTML into textView, sized at ui2px(32).
     */
    private MessageContentParser.ContentImageGetter mImageGetter;

    public InputRefView(Context context) {
        super(context);

        this.mContext = context;
        initView();
        initEvents();
    }

    private void initView() {
        // Fixed height of ui2px(80); with LinearLayout's default horizontal orientation the bar,
        // text and close button sit left to right.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ChatUtils.ui2px(80)));
        setBackgroundColor(0xFF30332F);
        setVisibility(View.GONE);

        imgBg = new ImageView(mContext);
        imgBg.setBackgroundColor(0xFF5A5E57);
        LayoutParams imgBgLayoutParams = new LayoutParams(ChatUtils.ui2px(10), ChatUtils.ui2px(70));
        imgBgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imgBgLayoutParams.setMargins(ChatUtils.ui2px(15), 0, 0, 0);
        imgBg.setLayoutParams(imgBgLayoutParams);


        addView(imgBg);

        textView = new TextView(mContext);
        // Zero width with weight 1 lets the text take whatever space the accent bar and close
        // button leave.
        LayoutParams layoutParams = new LayoutParams(0, ChatUtils.ui2px(70));
        layoutParams.weight = 1f;
        layoutParams.setMargins(ChatUtils.ui2px(15), 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Size is in raw pixels, not passed through ui2px like the other dimensions.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);

        mImageGetter = new MessageContentParser.ContentImageGetter(textView);
        mImageGetter.setImageSize(ChatUtils.ui2px(32));
        addView(textView);

        closeBtn = new ImageButton(mContext);
        LayoutParams closeBtnLayoutParams = new LayoutParams(ChatUtils.ui2px(36), ChatUtils.ui2px(36));
        closeBtnLayoutParams.setMargins(0,0, ChatUtils.ui2px(30), 0);
        closeBtnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        closeBtn.setLayoutParams(closeBtnLayoutParams);
        closeBtn.setScaleType(ImageView.ScaleType.CENTER);
        closeBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_close2_chat"));
        addView(closeBtn);
    }


    private void initEvents(){
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // Hides the strip and drops the pending reference, but leaves the shown text and
                // InputLayout's static refMessage as they are.
                setVisibility(GONE);
                ChatChannelUtils.refMessage = null;
            }
        });

    }

    /**
     * Null only clears the static reference; the strip's text and visibility are left to the
     * caller. A non-null message must carry a chat profile, since its nickname is read
     * unconditionally.
     */
    public void setRefChatMessage(ChatMessage chatMessage) {
        if (chatMessage != null) {
            RefMessage refMessage = new RefMessage();
            String msgContent = chatMessage.getChatContent();
            String userName = chatMessage.getChatProfile().getNickName();
            refMessage.setName(userName);
            refMessage.setContent(msgContent);
            ChatUtils.log("chatMessage.getChatId():" + chatMessage.getChatId());

            refMessage.setRefChatId(chatMessage.getChatId());
            // Fixed colours for the quoted block, stored as colour strings on the RefMessage.
            refMessage.setRefNameColor("#ff949E97");
            refMessage.setRefBg("#FF4D514B");
            refMessage.setRefTextColor("#ff949E97");

            ChatChannelUtils.refMessage = refMessage;



            if (!TextUtils.isEmpty(msgContent)) {
                SpannableString nameText = new SpannableString(userName + ": ");
                // Colours the name plus the two characters of ": "; for the name Ann the string is
                // "Ann: " and the span covers 0 to 5.
                nameText.setSpan(new ForegroundColorSpan(0xFF949E97), 0, userName.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                MessageContentParser contentParser = new MessageContentParser(msgContent);
                // The content goes through banRawHtml, doEmoji and doUrl in that order, and
                // Html.fromHtml then turns the result into styled text with images loaded through
                // mImageGetter.
                contentParser.banRawHtml()
                        .doEmoji()
                        .doUrl();

                SpannableString contentText = new SpannableString(Html.fromHtml(contentParser.toString(), mImageGetter, null));
                textView.setText(TextUtils.concat(nameText, contentText));
            } else {
                // Empty content shows the name alone, without the colon or the colour span.
                textView.setText(userName);
            }

        } else{
            ChatChannelUtils.refMessage = null;
        }
    }
}
