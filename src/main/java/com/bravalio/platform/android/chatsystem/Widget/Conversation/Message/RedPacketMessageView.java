/*
 * Builds a fixed-size chat bubble for a red packet message: an icon and up to two lines of text
 * side by side, with a tip line pinned to the bottom. setChatMessage fills these parts from the
 * message's RedPacket, fades the whole bubble once the packet is opened, and loads a nine-patch
 * background chosen with the sender flag. A tap plays a sound and sends the channel and chat ids
 * to Unity as "onRedPacketClick". A long press opens a TextFuncView popup above the bubble. Both
 * handlers read the stored message, so a tap only plays the sound until setChatMessage has run.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.RedPacket;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage.TextFuncView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包消息View
 */
public class RedPacketMessageView extends RelativeLayout implements View.OnClickListener {

    ImageView iconView;
    TextView textView;
    TextView tipView;
    /**
     * Set by setChatMessage and read by both click handlers; null until the first bind.
     */
    ChatMessage message;
    private LinearLayout.LayoutParams iconLp;
    LinearLayout.LayoutParams textLp;
    RelativeLayout.LayoutParams tipLp;

    Context mContext;

    public RedPacketMessageView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {

        // Fixed 517 by 181 UI units, converted through ChatUtils.ui2px, so the bubble never grows
        // and text past two lines is cut with an ellipsis.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ChatUtils.ui2px(517), ChatUtils.ui2px(181));
        layoutParams.setMargins(0, ChatUtils.ui2px(10), 0, 0);
        setLayoutParams(layoutParams);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(mContext);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconLp.setMargins(ChatUtils.ui2px(10), 0, ChatUtils.ui2px(10), 0);
        iconView.setLayoutParams(iconLp);

        textView = new TextView(mContext);
        textView.setTextColor(0xFFF0F0E1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        textView.setMaxLines(2);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textLp.setMargins(ChatUtils.ui2px(10), 0, ChatUtils.ui2px(10), 0);
        textView.setLayoutParams(textLp);

        tipView = new TextView(mContext);
        tipView.setTextColor(0xFFDBBD9C);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(26));
        tipLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipLp.setMargins(ChatUtils.ui2px(25), 0, 0, ChatUtils.ui2px(5));
        tipLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipView.setLayoutParams(tipLp);

        // The icon is added at a fixed 128 by 128 UI size; the text view takes the rest of the
        // row.
        linearLayout.addView(iconView, ChatUtils.ui2px(128), ChatUtils.ui2px(128));
        linearLayout.addView(textView);

        addView(linearLayout);
        // Added after the row so the tip's ALIGN_PARENT_BOTTOM rule places it along the bubble's
        // bottom edge.
        addView(tipView);

        setOnClickListener(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextFuncView textFuncView = new TextFuncView(mContext
                        , message, 1);
                // showAsDropDown anchors below the bubble, so a y offset of minus the bubble
                // height minus 120 UI units lifts the popup to sit above it.
                textFuncView.showAsDropDown(RedPacketMessageView.this, 0,
                        -getHeight() - ChatUtils.ui2px(120));
                return true;
            }
        });
    }

    public void setChatMessage(ChatMessage message) {
        this.message = message;
        RedPacket redPacket = message.getRedPacket();
        int isOpen = redPacket.getIsOpened();
        String bgImgKey = redPacket.getReceiveBg();
        // Only the value 1 counts as opened (alpha 0.7, opened icon); any other value gives full
        // opacity and the unopened icon. Both branches set alpha so a reused view does not keep
        // the fade of its previous message.
        if (isOpen == 1) {
            this.setAlpha(0.7f);
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(iconView, redPacket.getOpenedIcon());
        } else {
            this.setAlpha(1f);
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(iconView, redPacket.getUnOpenIcon());
        }
        String content = redPacket.getMessageContent();
        String tip = redPacket.getMessageTip();
        // These per-packet colors replace the text colors set in initView on every bind.
        int contentColor = redPacket.getContentTextColor();
        int tipColor = redPacket.getTipTextColor();
        textView.setText(content);
        textView.setTextColor(contentColor);
        tipView.setText(tip);
        tipView.setTextColor(tipColor);
        boolean isFromUser = message.isFromUser();
        // The background is loaded asynchronously onto the bubble itself, with the sender flag and
        // the padding values passed along to the loader.
        AsyncImageLoader.getInstance().setNinePatchImageWithPaddingAsync(this,
                bgImgKey, isFromUser, ChatUtils.ui2px(10),
                0, 0, ChatUtils.ui2px(5));
    }

    @Override
    public void onClick(View v) {
        // The sound plays even when no message has been bound yet.
        ChatSystem.normalSound();
        if (message != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("channel_id", message.getChannelId());
                data.put("chat_id", message.getChatId());
                ChatSystem.nativeCallUnity("onRedPacketClick", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
