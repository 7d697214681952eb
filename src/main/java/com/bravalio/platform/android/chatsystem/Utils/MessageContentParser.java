/*
 * Turns a raw chat message into HTML for a TextView through a chain of steps that each rewrite the
 * held text and return the same parser, with toString giving the result. Each step works on the
 * text left by the previous one, so banRawHtml has to come before any step that inserts tags, or
 * those tags would be escaped too. The nested classes serve display: ContentImageGetter fills img
 * tags through AsyncImageLoader, ContentImageWrapper gives each image fixed bounds, and
 * ContentLinkHandler turns touches on links into highlight and click calls.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.Model.ChatProfile;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.MessageTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageContentParser {
    private String mContent;

    public MessageContentParser(String content) {
        // A null content throws here. Full-width colons become ASCII ones throughout, so markup
        // such as {normal:...} typed with the full-width colon still matches in doUrl and banUrl.
        mContent = content;
        mContent = mContent.replace("：", ":");
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mContent);
    }

    @Override
    public String toString() {
        return mContent;
    }

    public MessageContentParser banRawHtml() {
        mContent = mContent.replaceAll("<", "&lt;");
        mContent = mContent.replaceAll(">", "&gt;");
        return this;
    }

    public MessageContentParser doEmoji() {
        // Only digits between [# and ] match; the id is reparsed, so "[#012]" is looked up as
        // "[#12]", and a token whose id overflows int or has no emoji URL is left as written.
        Pattern emojiPattern = Pattern.compile("\\[#(\\d+)\\]");
        Matcher emoji = emojiPattern.matcher(mContent);
        StringBuffer stringBuffer = new StringBuffer();
        String emojiName;
        while (emoji.find()) {
            String url;
            try {
                int emojiId = Integer.parseInt(emoji.group(1));
                emojiName = "[#" + emojiId + "]";
                url = ChatEmoticonUtils.getEmojiURLByName(emojiName);
            } catch (NumberFormatException nfe) {
                url = "";
                ChatUtils.log("Invalid Emoji ID");
            }

            if (!TextUtils.isEmpty(url)) {
                url = getImgHtml(url);
                emoji.appendReplacement(stringBuffer, url);
            } else {
                emoji.appendReplacement(stringBuffer, emoji.group(0));
            }
        }
        // Copies the text after the last token; without it everything following the final match
        // would be dropped.
        emoji.appendTail(stringBuffer);
        mContent = stringBuffer.toString();
        return this;
    }

    public MessageContentParser doNewLine() {
        // The first pass handles a literal backslash followed by n, two characters in the text;
        // the second handles real newline characters.
        mContent = mContent.replaceAll("\\\\n", "<br>");
        mContent = mContent.replaceAll("\\n", "<br>");
        return this;
    }

    public MessageContentParser doUrl() {
        // Patterns run from most to least specific: run first, the bare pattern would turn
        // "#url[A]{normal:B}" into a link to A labelled A followed by the plain text {normal:B},
        // instead of a link to A labelled B. The "$1" and "$2" passed to getLinkHtml become group
        // references in the replacement.
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{form:(.+?)\\}", getLinkHtml("$1", "$2"));
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{normal:(.+?)\\}", getLinkHtml("$1", "$2"));
        mContent = mContent.replaceAll("#url\\[(.+?)\\]", getLinkHtml("$1", "$1"));
        return this;
    }

    public MessageContentParser banUrl() {
        // Same order as doUrl, so the {form:...} and {normal:...} parts are removed together with
        // their link instead of being left behind.
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{form:(.+?)\\}", "");
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{normal:(.+?)\\}", "");
        mContent = mContent.replaceAll("#url\\[(.+?)\\]", "");
        return this;
    }

    public MessageContentParser doSystemIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            mContent = getImgHtml(url) + mContent;
        }
        return this;
    }

    public MessageContentParser doAt(ArrayList<String> atList, String color) {
        if (atList == null) {
            return this;
        }
        String myNickName = "";
        ChatProfile chatProfile = ChatResourceUtils.getCurProfile();
        if (chatProfile != null) {
            myNickName = chatProfile.getNickName();
        }
        for (int i = 0; i < atList.size(); i++) {
            String name = atList.get(i);
            String atText = "@" + name;
            if (name.equals(myNickName)) {// 对自己特殊提示
                mContent = mContent.replace(atText, getFontHtml(color, atText));
            }
        }
        return this;
    }

    private String getFontHtml(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    private String getImgHtml(String url) {
        return "<img style=\"vertical-align: middle;\" src=\"" + url + "\" >";
    }

    private String getLinkHtml(String url, String text) {
        return "<a href=\"" + url+ "\">" + text + "</a>";
    }

    public static class ContentImageWrapper {
        private Drawable drawable;
        private int mSize;
        private Object mTag = null;

        public ContentImageWrapper(int size) {
            this.mSize = size;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // Bounds sit 4 px right of the origin, so a size of 40 spans x 4 to 44 and y 0 to 40.
            drawable.setBounds(4, 0, mSize + 4, mSize);
        }

        public void setTag(Object tag) {
            mTag = tag;
        }

        public Object getTag() {
            return mTag;
        }
    }

    public static class ContentLinkHandler implements View.OnTouchListener {
        public static ContentLinkHandler mHandler;

        public static ContentLinkHandler getInstance() {
            if (mHandler == null) {
                mHandler = new ContentLinkHandler();
            }
            return mHandler;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only DOWN and UP are handled: on a link, DOWN highlights it and returns true so the
            // later UP is delivered, and UP clears the highlight and reports the click. Any other
            // action, a touch off a link, or an exception such as a view that is not a
            // MessageTextView, gives false.
            int action = event.getAction();
            try {
                MessageTextView tv = (MessageTextView) view;
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(tv.getText());
                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Layout offsets exclude padding, so the touch point is shifted into the
                    // text's own coordinates before finding the line and character under it.
                    x -= tv.getTotalPaddingLeft();
                    y -= tv.getTotalPaddingTop();

                    Layout layout = tv.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                    if (link.length > 0) {
                        String defaultUrlText = tv.getText()
                                .subSequence(buffer.getSpanStart(link[0]),
                                        buffer.getSpanEnd(link[0])).toString();
                        if (action == MotionEvent.ACTION_DOWN) {
                            tv.changeURLColor(true, defaultUrlText, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            tv.changeURLColor(false, defaultUrlText, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                            tv.onUrlClick(link[0].getURL(), defaultUrlText);
                        }
                        return true;
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    }

    public static class ContentImageGetter implements Html.ImageGetter {
        private TextView textView;
        /**
         * Read when each image is requested, so setImageSize affects only images requested
         * afterwards.
         */
        private int mSize = ChatUtils.ui2px(40);

        public ContentImageGetter(TextView textView) {
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String url) {
            ContentImageWrapper wrapper = new ContentImageWrapper(mSize);
            AsyncImageLoader.getInstance().setDrawableAsync(wrapper, url);
            textView.setText(textView.getText());
            return wrapper.getDrawable();
        }

        public void setImageSize(int size) {
            mSize = size;
        }
    }
}
