/*
 * Renders a shared-content chat message as a card: a one-line title strip, a row with up to two
 * lines of text and an optional icon at the right, and an optional banner image. The constructor
 * builds the view tree once. setChatMessage then fills it from the message's ShareMessage, setting
 * colors and backgrounds and loading images through AsyncImageLoader. A tap plays a sound and
 * passes the stored message's channel and chat ids to ChatMessageUtils.onShareMsgClick. A long
 * press opens a TextFuncView popup for the same stored message.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.ShareMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage.TextFuncView;

public class ShareMessageView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout contentLayout;
    private TextView titleTextView;
    private TextView contentTextView;
    private ImageView iconView;
    private ImageView bannerView;

    /**
     * Stays null until setChatMessage runs. Until then a tap only plays the sound, and a long
     * press hands null to the popup.
     */
    private ChatMessage message;
    /**
     * Kept as a field so setChatMessage can resize the icon in place. It starts as a ui2px(100)
     * square and is replaced by the message's icon size.
     */
    RelativeLayout.LayoutParams iconLp;

    public ShareMessageView(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // Width is fixed at ui2px(520) instead of matching the parent, and the top margin of
        // ui2px(10) separates the card from the content above it.
        LayoutParams params = new LayoutParams(ChatUtils.ui2px(520), LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ChatUtils.ui2px(10), 0, 0);
        setLayoutParams(params);
        initView();
    }

    private void initView() {
        titleTextView = new TextView(mContext);
        titleTextView.setTextColor(Color.argb(127, 255, 255, 255));
        titleTextView.setPadding(ChatUtils.ui2px(25), 0, ChatUtils.ui2px(25), 0);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(36));
        // The fixed ui2px(56) height, together with one line and an end ellipsis, keeps a long
        // title to a single truncated strip.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ChatUtils.ui2px(56));
        titleTextView.setLayoutParams(params);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setMaxLines(1);
        addView(titleTextView);

        contentLayout = new RelativeLayout(mContext);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ChatUtils.ui2px(132));
        contentLayout.setPadding(ChatUtils.ui2px(25), 0, ChatUtils.ui2px(25), 0);
        contentLayout.setLayoutParams(contentLayoutParams);
        addView(contentLayout);

        contentTextView = new TextView(mContext);
        contentTextView.setGravity(Gravity.LEFT);
        contentTextView.setMaxLines(2);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(36));
        // Autosize shrinks the body text uniformly from ui2px(36) to ui2px(28), in 1-pixel steps,
        // so it fits the two lines before the ellipsis applies. The configuration call on the next
        // line replaces the default autosize range set here.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(contentTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(contentTextView, ChatUtils.ui2px(28), ChatUtils.ui2px(36), 1, TypedValue.COMPLEX_UNIT_PX);
        contentTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The text is held to ui2px(360) wide on the left, so it does not run under the icon
        // anchored to the right edge of the same row.
        RelativeLayout.LayoutParams contentTextParams = new RelativeLayout.LayoutParams(ChatUtils.ui2px(360), LayoutParams.WRAP_CONTENT);
        contentTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentTextView.setLayoutParams(contentTextParams);
        contentLayout.addView(contentTextView);

        iconView = new ImageView(mContext);
        iconLp = new RelativeLayout.LayoutParams(ChatUtils.ui2px(100), ChatUtils.ui2px(100));
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        iconView.setLayoutParams(iconLp);
        contentLayout.addView(iconView);

        bannerView = new ImageView(mContext);
        LayoutParams bannerParams = new LayoutParams(LayoutParams.MATCH_PARENT, ChatUtils.ui2px(116));
        // FIT_XY stretches the banner to the full width and to ui2px(116) height, whatever its
        // aspect ratio.
        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerParams.gravity = Gravity.CENTER;
        bannerParams.setMargins(ChatUtils.ui2px(20), 0, ChatUtils.ui2px(20), ChatUtils.ui2px(20));
        addView(bannerView, bannerParams);

        setOnClickListener(this);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An option count of 1 makes the popup show only the reply button. The negative y
                // offset moves the popup from below the card to above it, by the card's height
                // plus ui2px(120).
                TextFuncView textFuncView = new TextFuncView(mContext, message, 1);
                textFuncView.showAsDropDown(ShareMessageView.this, 0, -getHeight() - ChatUtils.ui2px(120));
                return true;
            }
        });
    }

    public void setChatMessage(final ChatMessage chatMessage) {

        // The message is stored before the null check, so taps and long presses still act on it
        // when the share payload is missing. In that case the child views keep whatever they
        // showed before.
        this.message = chatMessage;

        ShareMessage msg = chatMessage.getShareMessage();
        if (msg == null) {
            return;
        }

        String msgBg = msg.getMsgBg();
        String msgTitleBg = msg.getMsgTitleBg();
        String msgTitle = msg.getMsgTitle();
        String msgContent = msg.getMsgContent();
        String msgIcon = msg.getMsgIcon();
        String shareBanner = msg.getShareBanner();
        String contentColor = msg.getContentColor();
        int iconSize = msg.getIconSize();

        titleTextView.setText(msgTitle);
        GradientDrawable titleBackground = new GradientDrawable();
        // Each color string goes through ChatUtils.parseColor, with a fixed ARGB value passed as
        // the second argument.
        titleBackground.setColor(ChatUtils.parseColor(msgTitleBg, 0xFFAC852B));
        int cornerRadius = ChatUtils.ui2px(8);
        // GradientDrawable reads the radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left. So only the two top corners are rounded, and the strip sits square on the
        // body below it.
        titleBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        titleTextView.setBackground(titleBackground);

        contentTextView.setText(msgContent);
        contentTextView.setTextColor(ChatUtils.parseColor(contentColor, 0xFFC9CECB));

        GradientDrawable background = new GradientDrawable();
        background.setColor(ChatUtils.parseColor(msgBg, 0xFF5A5E57));
        background.setCornerRadius(cornerRadius);
        // The card background rounds all four corners with the same radius and sits behind the
        // title strip's own background.
        setBackground(background);

        if (TextUtils.isEmpty(msgIcon)) {
            iconView.setVisibility(GONE);
        } else {
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(iconView, msgIcon);
            // The message's icon size is applied as raw pixels, not through ui2px. requestLayout
            // is needed because the shared params object is changed in place.
            iconLp.height = iconSize;
            iconLp.width = iconSize;
            iconView.requestLayout();
            iconView.setVisibility(VISIBLE);
        }
        // TextUtils.isEmpty is true for both null and empty strings. In either case GONE removes
        // the banner's space, so the card ends after the content row.
        if (TextUtils.isEmpty(shareBanner)) {
            bannerView.setVisibility(GONE);
        } else {
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(bannerView, shareBanner);
            bannerView.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        ChatSystem.normalSound();
        // The sound plays on every tap. The click is forwarded only once a message has been set.
        if (message != null) {
            ChatMessageUtils.onShareMsgClick(message.getChannelId(), message.getChatId());
        }
    }
}
