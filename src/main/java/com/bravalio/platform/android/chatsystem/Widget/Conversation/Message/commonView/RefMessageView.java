/*
 * Shows the message being replied to as one truncated line under a chat message, and turns a tap
 * on it into a navigation event. setMessage fills the text from the message's ref-text parser as
 * HTML when there is one, and otherwise from the quoted name and content. It then colors the text,
 * adds a rounded background, and aligns the line right for the user's own messages and left for
 * others. Without a ref message the view stays gone, as it starts. onClick stops on a ref id of -1
 * or an expired reference; otherwise it posts an EventBus event to scroll to the quoted message or
 * to jump to it.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.RefMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RefMessageView extends AppCompatTextView implements View.OnClickListener {
    ChatMessage message;
    LinearLayout.LayoutParams refLp;
    /**
     * Image getter bound to this view, passed to Html.fromHtml so that image tags in the parsed
     * ref text load into this view.
     */
    private MessageContentParser.ContentImageGetter mImageGetter = new MessageContentParser.ContentImageGetter(this);

    public RefMessageView(Context context) {
        super(context);
        initView();
        setVisibility(View.GONE);
    }

    private void initView(){
        setSingleLine();
        // All sizes go through ChatUtils conversions from design units to pixels. Single line plus
        // END ellipsis cuts a long quote at the max width.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(28));
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxWidth(ChatUtils.getPXWidth(793));
        setPadding(ChatUtils.ui2px(25), ChatUtils.ui2px(15), ChatUtils.ui2px(25), ChatUtils.ui2px(15));

        //布局
        refLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // refLp is kept as a field so that setMessage can later change its gravity without
        // building new params.
        setLayoutParams(refLp);
    }

    public void setMessage(ChatMessage message){
        this.message = message;
        RefMessage refMessage = message.getRefMessage();
        boolean isFromUser = message.isFromUser();

        if(refMessage != null){
            MessageContentParser parser = message.getRefMsgTextParser();
            if(parser != null){
                // The parser's string is HTML, so fromHtml renders its markup and embedded images.
                setText(Html.fromHtml(parser.toString(), mImageGetter, null));
            }
            else {
                setText(refMessage.getName() + ": " +refMessage.getContent());
            }

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // getRefTextColor must return a form such as #RRGGBB or #AARRGGBB.
            setTextColor(Color.parseColor(refMessage.getRefTextColor()));

            //背景
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#FF4D514B"));
            drawable.setCornerRadius(ChatUtils.ui2px(5));
            setBackground(drawable);

            setVisibility(View.VISIBLE);
            // The click listener is attached only when a ref message exists.
            setOnClickListener(this);

            if(isFromUser){
                refLp.gravity = Gravity.RIGHT;
            }
            else {
                refLp.gravity = Gravity.LEFT;
            }
        }
        else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        ChatSystem.normalSound();
        // message is null only until the first setMessage; a tap before that only plays the sound.
        if(message != null){
            long channelId = message.getChannelId();
            long refChatId = message.getRefMessage().getRefChatId();
            XinydUtils.logE("refMessageView click refChatId: " + refChatId);
            // A refChatId of -1 ends the click after the sound and log, with no navigation.
            if(refChatId == -1) return;

            // An expire value of 1 shows the translated REPLY_EXPIRE tip instead of navigating.
            if(message.getRefMessage().getExpire() == 1){
                ChatSystem.showTipView(ChatTranslation.getMessage("REPLY_EXPIRE"));
                return;
            }

            ChatChannel channel = ChatChannelUtils.getChannelById(channelId);
            int position = channel.findIndexFromId(refChatId);
            JSONObject jsonObject = new JSONObject();
            // findIndexFromId returns -1 when the quoted chat is not among the channel's messages.
            // Any other index is posted for a scroll; for -1 the id itself goes out as
            // JUMP_TO_REF_CHAT, and its subscriber does the rest.
            if(position != -1){
                try {
                    jsonObject.put("position", position);
                    EventBus.getDefault().postMessage(EventCode.SCROLL_MSG_LIST_TO_POSITION, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                try {
                    jsonObject.put("jump_id", refChatId);
                    EventBus.getDefault().postMessage(EventCode.JUMP_TO_REF_CHAT, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



        }
    }
}
