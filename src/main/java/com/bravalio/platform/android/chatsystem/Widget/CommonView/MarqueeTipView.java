/*
 * A black notice bar that shows a broadcast message crawling across it, driven by two event-bus
 * listeners. initView builds the bar, an inner padded frame holding a MarqueeTextView2, and a
 * close button, and starts hidden; initEvents wires the close button and the listeners. A show
 * event rebuilds the text and background from its JSON and starts a pass, and the bar hides when
 * that pass ends, on close, or on a hide event. The text view's isRunning flag decides whether a
 * show event with no payload may reveal the bar again.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;

import org.json.JSONObject;

public class MarqueeTipView extends FrameLayout {
    private Context context;
    private FrameLayout frameLayout;
    private MarqueeTextView2 textView;
    private ImageView closeImage;

    MessageContentParser.ContentImageGetter mContentImageGetter;
    FrameLayout.LayoutParams closeLp;
    public MarqueeTipView(Context context) {
        super(context);
        this.context = context;

        initView();
        initEvents();
    }

    private void initView(){
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ChatUtils.ui2px(33), 0, 0);
        this.setLayoutParams(lp);

        setBackgroundColor(Color.BLACK);

        frameLayout = new FrameLayout(context);
        // The 90-unit side padding keeps the crawling text clear of the bar's edges and of the
        // close button anchored on the right.
        frameLayout.setPadding(ChatUtils.ui2px(90), 0, ChatUtils.ui2px(90), 0);
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        frameLayout.setLayoutParams(lp);
        addView(frameLayout);

        textView = new MarqueeTextView2(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine();
        textView.setEllipsize(null);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Html.fromHtml asks this getter for each image tag in the message text.
        mContentImageGetter = new MessageContentParser.ContentImageGetter(textView);

        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(lp);
        frameLayout.addView(textView);

        closeImage = new ImageView(context);
        closeImage.setImageBitmap(ChatUtils.getBitmapFromResource("chat_bg_gx_tc_03"));
        closeLp = new FrameLayout.LayoutParams(ChatUtils.ui2px(50), ChatUtils.ui2px(50));
        closeLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        closeLp.setMargins(0, 0, ChatUtils.ui2px(10), 0);
        closeImage.setLayoutParams(closeLp);
        // Added to the outer bar rather than the padded frame, so it sits outside the text's area.
        addView(closeImage);

        // Hidden until a show event arrives.
        setVisibility(View.GONE);
    }

    private void initEvents(){
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSystem.normalSound();
                // Closing also stops the scroll, so isRunning turns false and a later show event
                // with no payload will not bring the bar back.
                MarqueeTipView.this.setVisibility(View.GONE);
                textView.stopScroll();
                ChatSystem.onButtonClick("close_broadcaster");
            }
        });

        EventBus.getDefault().registerListener(EventCode.HIDE_MARQUEE_TIP, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject obj){
                // Hides only; the scroll keeps running, so a later show event with no payload can
                // reveal the bar mid-pass.
                MarqueeTipView.this.setVisibility(View.GONE);
            }
        });

        EventBus.getDefault().registerListener(EventCode.SHOW_MARQUEE_VIEW, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject obj) {
                try {
                    // A null payload only restores a bar whose text is still running; it never
                    // starts a new message.
                    if (obj == null ) {
                        if (textView.isRunning()) {
                            MarqueeTipView.this.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    String text = obj.optString("alert_msg", "");
                    // Read as an integer, so a missing "show" key counts as hide.
                    boolean show = obj.optInt("show", 0) != 0;

                    if (show) {
                        MarqueeTipView.this.setVisibility(View.VISIBLE);
                        MessageContentParser parser = new MessageContentParser(text);
                        // Links are banned and emoji expanded before the text is turned into HTML.
                        parser.banUrl().doEmoji();
                        // The same JSON supplies the bubble: a nine-patch background path and four
                        // paddings in UI units, converted to pixels here.
                        ChatBubble bubble = ChatBubble.parseJSON(obj);
                        String path = bubble.getBubbleImg();
                        int leftPadding = ChatUtils.ui2px(bubble.getLeftPadding());
                        int rightPadding = ChatUtils.ui2px(bubble.getRightPadding());

                        // The background is set asynchronously on the whole bar, so it may appear
                        // after the text starts moving.
                        AsyncImageLoader.getInstance().setNinePatchImageWithPaddingAsync(MarqueeTipView.this, path, false,
                                leftPadding, ChatUtils.ui2px(bubble.getTopPadding()),
                                rightPadding, ChatUtils.ui2px(bubble.getBottomPadding()));

                        // These left and right paddings also shrink the starting offset computed
                        // in MarqueeTextView2.startScroll.
                        textView.setPadding(leftPadding, rightPadding);
                        textView.setText(Html.fromHtml(parser.toString(), mContentImageGetter, null));
                        // The listener is replaced on each show; with the text view's default
                        // SCROLL_ONCE mode, the end of the pass hides the bar.
                        textView.setListener(new MarqueeTextView2.OnScrollEndListener() {
                            @Override
                            public void onScrollEnd() {
                                MarqueeTipView.this.setVisibility(View.GONE);
                            }
                        });

                        // startScroll measures the text just set, so it has to come after setText.
                        textView.startScroll();
                    } else {
                        MarqueeTipView.this.setVisibility(View.GONE);
                        if(textView.isRunning()) textView.stopScroll();

                    }
                }catch (Exception e){
                    // Any failure while parsing or applying the payload is printed and dropped,
                    // leaving the bar in whatever state it had reached.
                    e.printStackTrace();
                }

            }
        });


    }
}
