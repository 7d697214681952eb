/*
 * Shows one emoticon in a grid cell and acts on a tap according to the type given at construction.
 * An emoji tap posts ADD_INPUT_TEXT on the EventBus with the text "[#<id>]", so whoever listens
 * for that code inserts it into the input. Any other type is sent straight to the current channel
 * as an image message, with a two-second limit between sends. setEmoticon runs on every bind and
 * swaps the emoticon that the click handler reads, so a recycled cell always acts on what it
 * currently shows.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Message.ImageMessage;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticon;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticonGroup;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonImageView extends AppCompatImageView {
    int type;
    ChatEmoticon emoticon;

    public EmoticonImageView(Context context, int type) {
        super(context);

        this.type = type;
        initView();

    }

    private void initView(){
        setScaleType(ScaleType.CENTER_INSIDE);
        // Uses RecyclerView.LayoutParams because the view is always a RecyclerView item; stickers
        // get a cell ui2px(200) tall, every other type ui2px(100).
        RecyclerView.LayoutParams params = null;
        if(type == ChatEmoticonGroup.EMOTION_TYPE_STICKER) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(200));
        }
        else {
             params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(100));
        }

        setLayoutParams(params);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sound plays before the null check, so tapping an empty recent-use slot still
                // gives feedback but does nothing else.
                ChatSystem.normalSound();
                if(emoticon == null){
                    return;
                }

                if(type == ChatEmoticonGroup.EMOTION_TYPE_EMOJI){
                    try {
                        JSONObject json = new JSONObject();
                        json.put("text", "[#"+emoticon.getId()+"]");
                        EventBus.getDefault().postMessage(EventCode.ADD_INPUT_TEXT, json);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {

                    ChatChannel chatChannel = ChatTabUtils.getCurChannel();
                    long curTime = System.currentTimeMillis();

                    // Compared with the channel's lastSendTime: a tap 1500 ms after it shows the
                    // time-limit tip, while a tap 2500 ms after it sends.
                    if((curTime - chatChannel.lastSendTime) < 2000){
                        ChatSystem.showTipView(ChatTranslation.getMessage("SEND_TIME_LIMIT"));
                    }
                    else
                    {

                        ImageMessage imageMessage = new ImageMessage();
                        imageMessage.setImageURL(emoticon.getImage());
                        imageMessage.setHeight(emoticon.getHeight());
                        imageMessage.setWidth(emoticon.getWidth());
                        imageMessage.setId(emoticon.getId());
                        imageMessage.setEmoticon(true);

                        chatChannel.userSendEmoticon(imageMessage);
                    }
                }
            }
        });
    }



    public void setEmoticon(ChatEmoticon emoji){
        // Clearing both the field and the bitmap matters for recycled cells, or a null slot would
        // keep showing and sending the previous emoticon.
        if(emoji == null){
            this.emoticon = null;
            setImageBitmap(null);
        }
        else {
            this.emoticon = emoji;
            // The field is set before the image loads, so a tap while the placeholder is showing
            // already acts on the new emoticon.
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(this, emoji.getImage());
        }
    }
}
