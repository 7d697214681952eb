/*
 * Renders one text chat message as a bubble row: the send-failure marker, the bubble and the
 * translate button sit side by side, with a quoted-message view below them. The constructor builds
 * the child views once, and setChatMessage rebinds them to a message, so one instance can show
 * different messages in turn. Translation state lives in the message's translationStatus field.
 * setChatMessage reads it to pick the button icon and to decide whether the translated text shows,
 * and tranBtnClick moves it on with each tap. The long-press menu and the translate tap both act
 * on whichever message was bound last.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.MessageTextView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.RefMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.SendFailedView;

public class TextMessageView extends LinearLayout {
    private Context mContext;
    /**
     * Last message passed to setChatMessage; the long-press and translate listeners read this
     * field when the event fires rather than capturing a message, so they always act on the
     * current binding.
     */
    private ChatMessage message;
    private ImageView announceIconView;
    private MessageTextView contentView;
    private TextView translateView;
    private LinearLayout.LayoutParams lp;
    //发送失败view
    private SendFailedView sendFailedView;
    //文本layout
    private FrameLayout frameLayout;
    //视窗布局
    private LinearLayout contentViewLayout;
    //消息引用
    private RefMessageView refTextView;

    /**
     * Kept so setChatMessage can flip the row's side and its negative edge margin for each message
     * without rebuilding the row.
     */
    private LinearLayout.LayoutParams rowLp;

    /**
     * Shared with announceIconView; setChatMessage changes its gravity in place for each message.
     */
    FrameLayout.LayoutParams announceIconLp;

    private ImageView dividerView;
    private LinearLayout.LayoutParams dividerLp;

    /**
     * Built once around translateView so that inline images in translated HTML load into that same
     * view.
     */
    private MessageContentParser.ContentImageGetter mTranslateImageGetter;

    private TranslationBtn translateBtn;

    public TextMessageView(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
    }

    private void initView() {
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Clipping is off here and on the inner row so the announce icon, pushed outside the
        // bubble by negative translations, and the row's negative margin stay visible.
        this.setClipChildren(false);
        setOrientation(VERTICAL);
        setLayoutParams(lp);
    }

    private void initChildView() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setClipChildren(false);
        addView(linearLayout, rowLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The order of children in the row fixes their placement: failure marker first, then the
        // bubble frame, then the translate button.
        sendFailedView = new SendFailedView(mContext);
        linearLayout.addView(sendFailedView);

        // The FrameLayout lets the announce icon overlap the bubble layout instead of sitting
        // beside it.
        frameLayout = new FrameLayout(mContext);
        linearLayout.addView(frameLayout);

        contentViewLayout = new LinearLayout(mContext);
        contentViewLayout.setOrientation(LinearLayout.VERTICAL);
        contentViewLayout.setId(ChatSystemViewID.MESSAGE_CONTENT_ID);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayout.addView(contentViewLayout, lp);

        announceIconView = new ImageView(mContext);
        announceIconLp = new FrameLayout.LayoutParams(ChatUtils.ui2px(68), ChatUtils.ui2px(68));
        frameLayout.addView(announceIconView, announceIconLp);


        contentView = new MessageTextView(mContext, 36, 0xf0f0e1);
        contentView.setMaxWidth(ChatUtils.getPXWidth(750));
        contentViewLayout.addView(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentViewLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Messages with a notice icon consume the long press without opening a menu;
                // returning true marks the press as handled.
                if (!TextUtils.isEmpty(message.getNoticeIcon())) {
                    return true;
                }
                // Messages the user sent get a two-option menu and all others get three; the count
                // is handed to TextFuncView.
                int optionCount = 3;
                if (message.isFromUser()) {
                    optionCount = 2;
                }
                TextFuncView textFuncView = new TextFuncView(mContext, message, optionCount);
                // A drop-down anchored below the bubble is pulled up by the bubble's height plus
                // ui2px(120), so the menu sits above it; for example, a 200 px bubble with
                // ui2px(120) at 90 px gives a y offset of -290 px.
                textFuncView.showAsDropDown(contentViewLayout, 0, -contentViewLayout.getHeight() - ChatUtils.ui2px(120));
                return true;
            }
        });
        // Touches on the text go to one shared link-handler instance.
        contentView.setOnTouchListener(MessageContentParser.ContentLinkHandler.getInstance());

        dividerView = new ImageView(mContext);
        dividerView.setBackgroundColor(0xff6c716a);
        // A 4-unit rule between the original and translated text, shown only together with the
        // translation.
        dividerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatUtils.ui2px(4));
        dividerLp.setMargins(0, ChatUtils.ui2px(20), 0, ChatUtils.ui2px(20));
        dividerView.setLayoutParams(dividerLp);
        contentViewLayout.addView(dividerView);

        translateView = new TextView(mContext);
        translateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(36));
        translateView.setMaxWidth(ChatUtils.getPXWidth(750));
        contentViewLayout.addView(translateView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTranslateImageGetter = new MessageContentParser.ContentImageGetter(translateView);

        translateBtn = new TranslationBtn(mContext);
        // A tap plays the standard sound and then advances the translation state.
        translateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                tranBtnClick();
            }
        });
        linearLayout.addView(translateBtn);

        refTextView = new RefMessageView(mContext);
        // Added to this vertical layout rather than to the row, so the quoted message appears
        // below the bubble row.
        addView(refTextView);
    }

    /**
     * Rebinds every child to the message, and each property is set on both branches so values from
     * the previously bound message are overwritten. The chat profile must be present, and its text
     * color must be a string Color.parseColor accepts, since that call throws on a malformed one.
     */
    public void setChatMessage(ChatMessage message) {
        this.message = message;
        boolean isFromUser = message.isFromUser();

        sendFailedView.setMessage(message);

        refTextView.setMessage(message);

        if (isFromUser) {
            // User rows hug the right edge and extend 16 units past it; rows from others mirror
            // this on the left.
            rowLp.setMargins(0, 0, -ChatUtils.ui2px(16), 0);
            rowLp.gravity = Gravity.RIGHT;
        } else {
            rowLp.setMargins(-ChatUtils.ui2px(16), 0, 0, 0);
            rowLp.gravity = Gravity.LEFT;
        }

        String textColor = message.getChatProfile().getTextColor();
        contentView.setTextColor(Color.parseColor(textColor));
        contentView.setChatMessage(this.message);

        translateView.setTextColor(Color.parseColor(textColor));
        // The user's own messages never offer translation. Other messages restore the saved state,
        // and only OPEN shows the translated text.
        if (isFromUser) {
            translateBtn.setVisibility(View.GONE);
            hideTranslation();
        } else {
            translateBtn.setStatus(this.message.translationStatus);
            if (this.message.translationStatus == TranslationBtn.OPEN) {
                showTranslation();
            } else {
                hideTranslation();
            }
        }

        ChatBubble chatBubble = ChatResourceUtils.getBubbleById(message.getChatProfile().getBubbleId());
        // With no matching bubble the row shows none, and a late download of the bubble of the
        // message this view showed before is ignored (the empty url is its newer request).
        if (chatBubble == null) {
            AsyncImageLoader.getInstance().setNinePatchImageWithPaddingAsync(contentViewLayout, "", isFromUser, 0, 0, 0, 0);
            contentViewLayout.setBackground(null);
            contentViewLayout.setPadding(0, 0, 0, 0);
        } else {
            String bubbleUrl = chatBubble.getBubbleImg();
            // Left and right paddings pass through as configured for the user's bubble and are
            // swapped for others; for example, left 30 and right 10 become 10 on the left and 30
            // on the right.
            if (isFromUser) {
                AsyncImageLoader.getInstance().setNinePatchImageWithPaddingAsync(
                        contentViewLayout, bubbleUrl, isFromUser,
                        ChatUtils.ui2px(chatBubble.getLeftPadding()),
                        ChatUtils.ui2px(chatBubble.getTopPadding()),
                        ChatUtils.ui2px(chatBubble.getRightPadding()),
                        ChatUtils.ui2px(chatBubble.getBottomPadding()));
            } else {
                AsyncImageLoader.getInstance().setNinePatchImageWithPaddingAsync(
                        contentViewLayout, bubbleUrl, isFromUser,
                        ChatUtils.ui2px(chatBubble.getRightPadding()),
                        ChatUtils.ui2px(chatBubble.getTopPadding()),
                        ChatUtils.ui2px(chatBubble.getLeftPadding()),
                        ChatUtils.ui2px(chatBubble.getBottomPadding()));
            }
        }

        String icon = this.message.getAnnounceIcon();
        // The icon is pinned to the bubble's top-left for the user's messages and top-right for
        // others, then nudged up and outward so it sticks out past that corner.
        if (!TextUtils.isEmpty(icon)) {
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(announceIconView, icon);
            announceIconView.setVisibility(View.VISIBLE);
            if (isFromUser) {
                announceIconView.setTranslationY(-ChatUtils.ui2px(23));
                announceIconView.setTranslationX(-ChatUtils.ui2px(20));
                announceIconLp.gravity = Gravity.LEFT|Gravity.TOP;
            } else {
                announceIconView.setTranslationY(-ChatUtils.ui2px(23));
                announceIconView.setTranslationX(ChatUtils.ui2px(17));
                announceIconLp.gravity = Gravity.RIGHT|Gravity.TOP;
            }
        } else {
            announceIconView.setVisibility(View.GONE);
        }
    }

    /**
     * UNLOAD requests the translation and moves to LOADING, while CLOSE and OPEN toggle the
     * visible text. LOADING or any unknown value falls to default and is ignored. The status is
     * written to the message and to the button together, so a later setChatMessage restores the
     * same state.
     */
    private void tranBtnClick() {
        // The button is clickable before any message has been bound.
        if (message == null) {
            return;
        }
        switch (message.translationStatus) {
            case TranslationBtn.UNLOAD:
                long channelId = message.getChannelId();
                long messageId = message.getChatId();
                message.translationStatus = TranslationBtn.LOADING;
                translateBtn.setStatus(TranslationBtn.LOADING);
                // The fetched text is not shown here: showTranslation runs only from
                // setChatMessage or a CLOSE tap, so the result appears only once the message is
                // rebound with a new status.
                ChatMessageUtils.getTranslation(channelId, messageId);
                break;
            case TranslationBtn.CLOSE:
                message.translationStatus = TranslationBtn.OPEN;
                translateBtn.setStatus(TranslationBtn.OPEN);
                showTranslation();
                break;
            case TranslationBtn.OPEN:
                message.translationStatus = TranslationBtn.CLOSE;
                translateBtn.setStatus(TranslationBtn.CLOSE);
                hideTranslation();
                break;
            default:
                break;
        }

    }

    /**
     * Prefers the parsed translation rendered as HTML, with inline images loaded through
     * mTranslateImageGetter; with no parser, or an empty one, it falls back to the plain
     * translation text.
     */
    private void showTranslation() {
        dividerView.setVisibility(View.VISIBLE);
        translateView.setVisibility(View.VISIBLE);

        MessageContentParser tranParser = message.getTranslationParser();
        if (tranParser != null && !tranParser.isEmpty()) {
            translateView.setText(Html
                    .fromHtml(tranParser.toString(),
                            mTranslateImageGetter, null));
        } else {
            translateView.setText(message.getChatTranslation());
        }
    }

    /**
     * The divider is hidden along with the text so no stray rule is left under the original
     * message.
     */
    private void hideTranslation() {
        dividerView.setVisibility(View.GONE);
        translateView.setVisibility(View.GONE);
    }
}
