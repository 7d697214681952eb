/*
 * Builds the chat input bar and switches the panel area below it between the emoji panel, the tool
 * panel and the soft keyboard. The bar has a quote strip on top and a row holding the text field,
 * an emoji button and a send-or-more button. The constructor only builds views. bindEmoticon must
 * then supply the shared panel container, both panels and the main content view, and it registers
 * the click and EventBus listeners, so init, onBtnClick and every event handler depend on that
 * call. Channel changes reset the bar and apply mute or ban state. changeToolStatus flips the
 * right button between opening tools and sending.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.keyboard.KeyboardUtils;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji.EmoticonPanel;
import com.bravalio.platform.android.chatsystem.Widget.MainView.MainContentView;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class InputLayout extends LinearLayout {

    public static final int INPUT_LAYOUT_HEIGHT = 128;
    /**
     * Values of sendBtnStatus: SEND makes the right button send the typed text, TOOL makes it
     * toggle the tool panel.
     */
    public static final int SEND_BTN_STATUS_SEND = 1;
    public static final int SEND_BTN_STATUS_TOOL = 2;

    public ImageView emotionBtn;
    public ImageView sendBtn;
    private InputEditText editText;
    private Context mContext;
    /**
     * Static message that the EVENT_REPLY_MESSAGE handler hands to setRefMessage; being static it
     * is shared by every InputLayout instance.
     */
    public static ChatMessage refMessage;

    private InputRefView inputRefView;
    private EmoticonPanel mEmoticonPanel;
    private ToolPanel mToolPanel;

    /**
     * Container holding both panels; its height is animated open and shut, and its visibility
     * tells onBtnClick whether the panel area is already open.
     */
    private FrameLayout mEmotionLayout;

    /**
     * Mute countdown; cancelled on each channel change so an earlier channel's timer cannot keep
     * rewriting the hint.
     */
    CountDownTimer countDownTimer;

    private MainContentView mMainContentView;

    /**
     * Starts as TOOL to match the more icon set in initChildView; changeToolStatus keeps the icon
     * and this status in step.
     */
    public int sendBtnStatus = SEND_BTN_STATUS_TOOL;

    public InputLayout(Context context) {
        super(context);
        this.mContext = context;

        initView();
        initChildView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setBackgroundColor(0xFF272826);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        setId(ChatSystemViewID.INPUT_LAYOUT);
    }

    private void initChildView() {
        inputRefView = new InputRefView(mContext);
        addView(inputRefView);

        LinearLayout inContentLayout = new LinearLayout(mContext);

        inContentLayout.setPadding(0, ChatUtils.ui2px(24), 0, ChatUtils.ui2px(24));


        editText = new InputEditText(mContext);
        editText.setHint(ChatTranslation.getMessage("PLACEHOLDER"));

        emotionBtn = new ImageView(mContext);
        emotionBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_emoji_chat"));
        LayoutParams curParams = createLayoutParams(84, 84);
        emotionBtn.setPadding(ChatUtils.ui2px(10),ChatUtils.ui2px(10),ChatUtils.ui2px(10),ChatUtils.ui2px(10));
        curParams.setMargins(ChatUtils.ui2px(25), 0, ChatUtils.ui2px(15), 0);
        curParams.gravity = Gravity.CENTER_VERTICAL;
        emotionBtn.setLayoutParams(curParams);

        sendBtn = new ImageView(mContext);
        sendBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_more_chat"));
        LayoutParams sendParams = createLayoutParams(84, 84);
        sendBtn.setPadding(ChatUtils.ui2px(10),ChatUtils.ui2px(10),ChatUtils.ui2px(10),ChatUtils.ui2px(10));
        sendParams.setMargins(0, 0, ChatUtils.ui2px(25), 0);
        sendParams.gravity = Gravity.CENTER_VERTICAL;
        sendBtn.setLayoutParams(sendParams);

        inContentLayout.addView(editText);
        inContentLayout.addView(emotionBtn);
        inContentLayout.addView(sendBtn);

        addView(inContentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        editText.bindInputLayout(this);
    }

    /**
     * Called only from bindEmoticon, so the panels and container used in these handlers are set
     * before any click or event can reach them.
     */
    private void initListener() {
        emotionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                ChatChannel curChannel = ChatTabUtils.getCurChannel();
                // A muted channel keeps both buttons enabled (see the channel-change handler), so
                // this check turns the tap into the muted tip instead of opening a panel.
                if(curChannel != null && curChannel.isMuted()) {
                    ChatSystem.showTipView(ChatTranslation.getMessage("MUTED_TIP"));
                } else {
                    onBtnClick(mEmoticonPanel, mToolPanel, SEND_BTN_STATUS_TOOL);
                }
            }
        });
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                ChatChannel curChannel = ChatTabUtils.getCurChannel();
                if(curChannel != null && curChannel.isMuted()) {
                    ChatSystem.showTipView(ChatTranslation.getMessage("MUTED_TIP"));
                } else {
                    // In TOOL state the button toggles the tool panel; it passes 3, which differs
                    // from SEND_BTN_STATUS_TOOL, so onBtnClick skips its emoji-icon branches. In
                    // SEND state it sends the typed text instead.
                    if(sendBtnStatus == SEND_BTN_STATUS_TOOL) {
                        onBtnClick(mToolPanel, mEmoticonPanel, 3);
                    } else {
                        ChatSystem.onButtonClick("send");
                        editText.sendMessage();
                    }
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.ADD_INPUT_TEXT, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // Missing keys fall back to an empty string and false; the text is dropped while
                // the current channel is muted, and also when there is no current channel.
                String value = data.optString("text");
                boolean isAt = data.optBoolean("is_at", false);

                ChatChannel curChannel = ChatTabUtils.getCurChannel();
                if(curChannel != null && !curChannel.isMuted()) {
                    editText.addText(value, isAt);
                }
            }
        });
        EventBus.getDefault().registerListener(EventCode.HIDE_EMOTICON_PANEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // An open panel is animated shut first and the emoji icon restored; only when
                // neither panel is showing is the keyboard hidden.
                if (mEmoticonPanel.isShown() || mToolPanel.isShown()) {
                    animationHide();
                    emotionBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_emoji_chat"));
                } else {
                    KeyboardUtils.hideKeyboard();
                }
            }
        });
        EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // Resets panels, text, quote and @ names before the new channel's state is
                // applied.
                init();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                long channelId = ChatTabUtils.getCurChannelId();
                // Id -1 hides the whole bar; id -2 shows it locked, with the NO_ALLIANCE text used
                // as the ban tip.
                if(channelId == -1) {
                    setVisibility(View.GONE);
                } else if(channelId == -2) {         // 联盟频道
                    setBanSendTip(ChatTranslation.getMessage("NO_ALLIANCE"));
                    setVisibility(View.VISIBLE);
                } else {
                    ChatChannel channel = ChatTabUtils.getCurChannel();
                    if(channel != null) {
                        String banTip = channel.getBanSendTip();
                        // Muted: both buttons stay enabled so taps produce the muted tip, editing
                        // is blocked, and a countdown shows the remaining time in the hint.
                        if (channel.isMuted()) {     // 禁言
                            emotionBtn.setEnabled(true);
                            sendBtn.setEnabled(true);
                            setEditTextEnabled(false);
                            setMutedTime(channel.getMutedRemainTime());
                        } else {        // 屏蔽
                            // An empty ban tip re-enables everything and restores the draft; a
                            // non-empty one locks the bar with the tip as hint.
                            setBanSendTip(banTip);
                        }
                    }
                    setVisibility(View.VISIBLE);
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.CLEAR_REF_MESSAGE, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                setRefMessage(null);
            }
        });

        EventBus.getDefault().registerListener(EventCode.EVENT_REPLY_MESSAGE, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // Passes the static refMessage field; if it is null this simply hides and clears
                // the quote strip.
                setRefMessage(refMessage);
            }
        });

    }

    /**
     * Counts down time milliseconds with one tick per second. Zero or negative time starts no
     * timer, leaving editing as the caller set it.
     */
    private void setMutedTime(long time) {
        if (time > 0) {
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The hint becomes the translated prefix followed by the formatted remaining
                    // interval, refreshed on each tick.
                    editText.setHint(ChatTranslation.getMessage("MUTED_REMAIN_TIME") + ChatUtils.formatTimeInterval(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    editText.setHint(ChatTranslation.getMessage("PLACEHOLDER"));
                    // Unlocks typing when the mute runs out; the buttons were already enabled by
                    // the muted branch.
                    setEditTextEnabled(true);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * A null or empty tip means sending is allowed; any other text locks both buttons and the
     * field and shows the tip as hint.
     */
    private void setBanSendTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            emotionBtn.setEnabled(true);
            sendBtn.setEnabled(true);
            ChatChannel ch = ChatTabUtils.getCurChannel();
            editText.setHint(ChatTranslation.getMessage("PLACEHOLDER"));
            // Restores the channel's saved draft only when it is non-empty, otherwise the text
            // cleared by init stays empty; this branch needs a current channel.
            if(!TextUtils.isEmpty(ch.getEditDraft())) {
                String str = ch.getEditDraft();
                XinydUtils.logE("setBanSendTip editDraft: "+str);
                editText.setText(str);
            }
            setEditTextEnabled(true);
        } else {
            emotionBtn.setEnabled(false);
            sendBtn.setEnabled(false);
            editText.setHint(tip);
            setEditTextEnabled(false);
        }
    }

    /**
     * Changes focus, click and long-click flags rather than calling setEnabled, so the field
     * cannot take focus or be tapped while locked.
     */
    private void setEditTextEnabled(boolean isEnabled) {
        editText.setFocusable(isEnabled);
        editText.setFocusableInTouchMode(isEnabled);
        editText.setLongClickable(isEnabled);
        editText.setClickable(isEnabled);
    }

    /**
     * Width and height are given in ui units and converted with ui2px.
     */
    private LayoutParams createLayoutParams(int width, int height) {
        return new LayoutParams(ChatUtils.ui2px(width), ChatUtils.ui2px(height));    }

    /**
     * Toggles currentOne against otherOne and the soft keyboard. status equal to
     * SEND_BTN_STATUS_TOOL marks the emoji button as caller and swaps its icon between emoji and
     * keyboard; with any other status the icon is only reset to emoji when the tool panel replaces
     * an open panel.
     */
    private void onBtnClick(View currentOne, View otherOne, int status) {
        if(!KeyboardUtils.isKeyboardShow()) {   // 键盘没打开
            if (mEmotionLayout.isShown()) {      // 表情布局打开了
                // Tapping the button of the panel already shown hides that panel and opens the
                // keyboard; the container itself stays visible.
                if (currentOne.isShown()) {  // 当前面板打开了
                    if(status == SEND_BTN_STATUS_TOOL) {
                        //显示键盘 当前是 emoji
                        emotionBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_emoji_chat"));
                    }
                    currentOne.setVisibility(View.GONE);
                    KeyboardUtils.showKeyboard(editText);
                } else {    // 当前面板没打开
                    // Container already open but showing the other panel: swap the two panels
                    // without animation.
                    if(status == SEND_BTN_STATUS_TOOL) {
                        //显示当前
                        emotionBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_keyboard_chat"));
                    } else {
                        emotionBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_emoji_chat"));
                    }
                    otherOne.setVisibility(View.GONE);
                    currentOne.setVisibility(View.VISIBLE);
                }
            } else {    // 表情布局没打开
                // Opens the container to the keyboard height minus ui2px(160), using ui2px(1000)
                // instead when the keyboard height is under ui2px(400); in ui units a height of
                // 300 gives 1000 - 160 = 840 and 700 gives 700 - 160 = 540.
                animationShow(
                        ((KeyboardUtils.getKeyboardHeight() < ChatUtils.ui2px(400)
                        ? ChatUtils.ui2px(1000) : KeyboardUtils.getKeyboardHeight()) - ChatUtils.ui2px(160)));
                // The emoji panel is initialised on every open, even when the tool panel is the
                // one being shown.
                mEmoticonPanel.init();
                currentOne.setVisibility(View.VISIBLE);
                EventBus.getDefault().postMessage(EventCode.SCROLL_TO_BOTTOM, null);
                if(status == SEND_BTN_STATUS_TOOL) {
                    emotionBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_keyboard_chat"));
                }
            }
        } else {
            // Keyboard is up: show the requested panel, hide the other one and dismiss the
            // keyboard.
            if(status == SEND_BTN_STATUS_TOOL) {
                emotionBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_keyboard_chat"));
            }
            currentOne.setVisibility(View.VISIBLE);
            otherOne.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard();
        }
    }

    /**
     * Grows the container from 0 to distance over 200 ms, scrolling the conversation by the same
     * amount on each frame, then moves the conversation to its bottom when done.
     */
    private void animationShow(int distance) {
        mEmotionLayout.setVisibility(VISIBLE);
        final ValueAnimator animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(200).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The height is written straight into the existing layout params, so requestLayout
                // is needed before the change takes effect.
                mEmotionLayout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                mMainContentView.conversationLayout.scrollWithEmoticon((Integer) animation.getAnimatedValue());
                mEmotionLayout.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                mMainContentView.conversationLayout.moveToBottom();
            }
        });

        animator.start();
    }

    private void animationHide() {
        // Starts from the measured height, so a container opened to any size shrinks from where it
        // currently is.
        final ValueAnimator animator = ValueAnimator.ofInt(mEmotionLayout.getHeight(), 0);
        animator.setDuration(200).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mEmotionLayout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                mEmotionLayout.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both panels are hidden only after the shrink, so their content stays visible
                // while the container closes.
                mEmotionLayout.setVisibility(GONE);
                mEmoticonPanel.setVisibility(GONE);
                mToolPanel.setVisibility(GONE);
            }
        });

        animator.start();
    }


    /**
     * Null clears the quote strip. A non-null message is refused with a tip in a muted channel;
     * otherwise the strip is shown, the keyboard opened and the list scrolled down.
     */
    public void setRefMessage(ChatMessage refChatMessage) {
        if (refChatMessage == null) {
            inputRefView.setVisibility(GONE);
            inputRefView.setRefChatMessage(null);
        } else {
            ChatChannel curChannel = ChatTabUtils.getCurChannel();
            if(curChannel != null && curChannel.isMuted()) {
                ChatSystem.showTipView(ChatTranslation.getMessage("MUTED_TIP"));
            } else {
                inputRefView.setVisibility(VISIBLE);
                KeyboardUtils.showKeyboard(editText);
                EventBus.getDefault().postMessage(EventCode.SCROLL_TO_BOTTOM, null);

                // Only messages from other users that carry a profile get an @ mention; the
                // nickname goes both into ChatChannelUtils' @ list and into the text field.
                if (refChatMessage.getChatProfile() != null && !refChatMessage.isFromUser()) {
                    ChatChannelUtils.addAtName(refChatMessage.getChatProfile().getNickName());
                    editText.addText(refChatMessage.getChatProfile().getNickName(), true);
                }
                inputRefView.setRefChatMessage(refChatMessage);
            }
        }
    }


    /**
     * Has to run before the bar is used: it stores the shared views, links the tool panel back to
     * this layout and registers all click and event listeners.
     */
    public void bindEmoticon(FrameLayout emotionLayout, EmoticonPanel emoticonPanel, ToolPanel toolPanel, MainContentView mainContentView) {
        this.mEmotionLayout = emotionLayout;
        this.mEmoticonPanel = emoticonPanel;
        this.mToolPanel = toolPanel;
        toolPanel.bindInputLayout(this);
        mMainContentView = mainContentView;
        initListener();
    }

    /**
     * Returns the bar to a blank state: panels closed without animation, emoji icon restored,
     * text, quote and @ names cleared. Enabled and locked state is left as it is.
     */
    public void init() {
        mEmotionLayout.setVisibility(GONE);
        mEmoticonPanel.setVisibility(GONE);
        mToolPanel.setVisibility(GONE);
        emotionBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_emoji_chat"));
        editText.setText("");
        inputRefView.setRefChatMessage(null);
        inputRefView.setVisibility(GONE);
        ChatChannelUtils.clearAtName();
    }

    /**
     * Status 0 selects the tool state and any other value the send state. When the tool panel is
     * disabled, the icon and sendBtnStatus stay unchanged and the button is disabled on 0 and
     * enabled otherwise.
     */
    public void changeToolStatus(int status) {
        if(mToolPanel.enabled) {
            if(status == 0) {
                sendBtnStatus = SEND_BTN_STATUS_TOOL;
                sendBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_more_chat"));
            } else {
                sendBtnStatus = SEND_BTN_STATUS_SEND;
                sendBtn.setImageBitmap(ChatUtils.getBitmapFromResource("icon_send_chat"));
            }
        } else {
            if (status == 0) {
                sendBtn.setEnabled(false);
            } else {
                sendBtn.setEnabled(true);
            }
        }

    }

}
