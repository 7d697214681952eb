/*
 * A chat message text view that renders a message's parsed content as HTML with inline images,
 * restyles its links, and routes link taps to the chat system. setChatMessage has to run first: it
 * stores the message and the spannable that onUrlClick and changeURLColor work from. Built-in
 * links tagged in the raw content are passed straight on, while any other link waits for the user
 * to confirm a dialog.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;

import java.util.regex.Pattern;

public class MessageTextView extends ChatTextView {
    /**
     * Opaque ARGB color for links at rest, used by handleLinkStyle and when changeURLColor
     * releases a press.
     */
    private static final int LINK_COLOR = 0xFFFCE579;
    private Spannable spannable;
    private Context mContext;
    public ChatMessage message;


    private MessageContentParser.ContentImageGetter mContentImageGetter;
    public MessageTextView(Context context, int sizePx, int color) {
    	super(context, sizePx, color);
        mContext = context;
        mContentImageGetter = new MessageContentParser.ContentImageGetter(this);
    }

    /**
     * Does nothing when no message has been set. A built-in link needs the raw content to hold the
     * clicked url inside #url[...] followed by a {normal:...} block; Pattern.quote keeps
     * characters in the url, such as dots or brackets, literal.
     */
    public void onUrlClick(final String url, final String desc){
        if(message != null){
            //url是内置链接：EX:#url[功能性]{normal:...}
            // Only the clicked link counts: a message may hold both kinds.
            if(message.getChatContent().matches(".*#url\\[" + Pattern.quote(url) + "\\]\\{normal:(.+?)\\}.*")){
                // The final true marks a built-in link; the confirmed external path below passes
                // false.
                ChatSystem.onUrlClick(url, desc, message.getChannelId(), message.getChatId(),true);
            }else{
                final ChatMessage clicked = message;
                //url是外链
                ConfirmDialogView.show(mContext, ChatTranslation.getMessage("URL_JUMP_REMIND_TITLE"),
                        ChatTranslation.getMessage("URL_JUMP_REMIND"), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The message whose link was clicked, even if the view shows
                                // another one by the time the user confirms.
                                ChatSystem.onUrlClick(url, desc, clicked.getChannelId(), clicked.getChatId(),false);
                            }
                        });
            }
        }
    }

    /**
     * s and e are character offsets into the spannable; each call adds another color span over
     * that range rather than removing the old one, then sets the text again so the change shows.
     * Needs the spannable built by the parser branch of setChatMessage.
     */
    public void changeURLColor(boolean isPress, String url, int s, int e) {
        if (isPress) {
        	spannable.setSpan(new ForegroundColorSpan(Color.rgb(255, 68, 68)), s, e,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        } else {
        	spannable.setSpan(new ForegroundColorSpan(LINK_COLOR), s, e,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        }
        
        setText(spannable);  
	}

    public void setChatMessage(ChatMessage message){
        this.message = message;

        MessageContentParser parser = message.getContentParser();
        // A missing or empty parse result falls back to the raw content as plain text.
        if(parser != null && !parser.isEmpty()) {
            spannable = (Spannable) Html.fromHtml(parser.toString(), mContentImageGetter,null);
            handleLinkStyle(spannable);

            setText(spannable);
        }else {
            setText(message.getChatContent());
        }
    }

    /**
     * Each URLSpan stays in place so the link remains tappable; the added span paints its text in
     * LINK_COLOR and turns underlining off despite its UnderlineSpan type.
     */
    public static void handleLinkStyle(Spannable span){
        URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);
        for (URLSpan urlSpan : spans) {
            span.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(LINK_COLOR);
                    ds.setUnderlineText(false);
                }
            }, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), 0);
        }
    }
}
