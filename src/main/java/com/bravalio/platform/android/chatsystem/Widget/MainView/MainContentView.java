/*
 * Assembles the whole chat screen as one vertical LinearLayout and connects its parts. The content
 * area takes all the height the other parts leave, so when the panel area below the input bar
 * opens for the keyboard or a panel, the conversation shrinks and the screen itself does not
 * resize. InputLayout receives the panel area, both panels and this view through bindEmoticon and
 * drives them, while the keyboard callbacks here size the area and hide the panels. Public fields
 * expose the parts to other code.
 */
package com.bravalio.platform.android.chatsystem.Widget.MainView;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.AllianceAnnonceView;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ChatToastView;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.MarqueeTipView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsLayout;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Input.InputLayout;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Input.ToolPanel;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.MsgRecyclerView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Tip.ChatChannelTipView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji.EmoticonPanel;

import org.json.JSONObject;

/**
 * The chat screen from top to bottom: title bar; the content area (the conversation, the contacts
 * list and the announcement, marquee and toast overlays); the input bar; the panel area (emoticon
 * or tool panel, or the room the keyboard takes); the tab bar.
 */
public class MainContentView extends LinearLayout {

    private Context mContext;

    public TitleLayout titleLayout;
    public ConversationLayout conversationLayout;
    public ContactsLayout contactsLayout;
    public InputLayout inputLayout;
    public FrameLayout emotionLayout;
    public EmoticonPanel emoticonPanel;
    public ToolPanel toolPanel;
    public ChatTabBar tabBar;

    public MainContentView(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleLayout = new TitleLayout(mContext);
        addView(titleLayout);

        FrameLayout contentLayout = new FrameLayout(mContext);
        // Height 0 with weight 1: the content area gets whatever the title bar, input bar, panel
        // area and tab bar leave.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(contentLayout);

        conversationLayout = new ConversationLayout(mContext);
        // Views added later draw on top: the contacts list over the conversation, and the three
        // overlays over both.
        contentLayout.addView(conversationLayout);
        contactsLayout = new ContactsLayout(mContext);
        contentLayout.addView(contactsLayout);
        contentLayout.addView(new AllianceAnnonceView(mContext));
        contentLayout.addView(new MarqueeTipView(mContext));
        contentLayout.addView(new ChatToastView(mContext));

        inputLayout = new InputLayout(mContext);
        addView(inputLayout);

        emotionLayout = new FrameLayout(mContext);
        // Starts at height 0 and GONE; onKeyboardOpen gives it a height.
        emotionLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        emotionLayout.setVisibility(GONE);
        addView(emotionLayout);
        emoticonPanel = new EmoticonPanel(mContext);
        emoticonPanel.setVisibility(GONE);
        emotionLayout.addView(emoticonPanel);
        toolPanel = new ToolPanel(mContext);
        toolPanel.setVisibility(GONE);
        emotionLayout.addView(toolPanel);
        // Must run after both panels exist, because the input bar is handed references to them.
        inputLayout.bindEmoticon(emotionLayout, emoticonPanel, toolPanel, this);

        tabBar = new ChatTabBar(mContext);
        addView(tabBar);
    }

    /**
     * The window does not resize for the keyboard (the chat sets ADJUST_NOTHING), so the panel area
     * takes the keyboard's place above the tab bar and the input bar sits on the keyboard.
     */
    public void onKeyboardOpen(int keyboardHeight) {
        // Both panels are hidden, so the area is only empty room under the keyboard.
        emoticonPanel.setVisibility(GONE);
        toolPanel.setVisibility(GONE);
        // The keyboard already covers the tab bar, so the area fills only the rest: if the bar is
        // 200px, a 700px keyboard gives 500px, and a keyboard shorter than the bar gives 0.
        emotionLayout.getLayoutParams().height = Math.max(keyboardHeight - ChatUtils.ui2px(ChatTabBar.TAB_BAR_HEIGHT), 0);
        emotionLayout.setVisibility(VISIBLE);
        // Changing the height field of the existing params takes effect only after a new layout
        // pass.
        emotionLayout.requestLayout();
    }

    /** Keeps the area when a panel replaced the keyboard, else closes it. */
    public void onKeyboardClosed() {
        // A visible panel means the user switched from the keyboard to it, so the area keeps the
        // keyboard's height.
        if (emoticonPanel.getVisibility() != VISIBLE && toolPanel.getVisibility() != VISIBLE) {
            emotionLayout.setVisibility(GONE);
        }
    }

    public void hideEmotionLayout() {
        emotionLayout.setVisibility(GONE);
        emoticonPanel.setVisibility(GONE);
        toolPanel.setVisibility(GONE);
        // No panel is open any more, so the emoji button goes back to its default image.
        inputLayout.emotionBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_emoji_chat"));
    }

    /**
     * The message list with the empty-channel tip and the unread button over it.
     */
    public static class ConversationLayout extends FrameLayout {
        public MsgRecyclerView msgRecyclerView;
        public ChatChannelTipView tipView;
        /** Panel height the list has already scrolled for while the panel area grows. */
        private int scrolledHeight = 0;

        public ConversationLayout(Context context) {
            super(context);
            setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            msgRecyclerView = new MsgRecyclerView(context);
            addView(msgRecyclerView);
            tipView = new ChatChannelTipView(context);
            addView(tipView);
            // The button is created by the list but added here, last, so it draws above both the
            // list and the tip.
            addView(msgRecyclerView.toUnreadBtn);

            EventBus.EventListener updateTip = new EventBus.EventListener() {
                @Override
                public void onMessage(JSONObject data) {
                    // -2 is the alliance tab before the player joins one.
                    if (ChatTabUtils.getCurChannelId() == -2) {
                        tipView.setAllianceTip();
                    } else {
                        tipView.setChatChannel(ChatTabUtils.getCurChannel());
                    }
                }
            };
            // The same listener refreshes the tip on a channel change, on new messages and on
            // merged history.
            EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, updateTip);
            EventBus.getDefault().registerListener(EventCode.PUSH_MSG, updateTip);
            EventBus.getDefault().registerListener(EventCode.UPDATE_MESSAGE, updateTip);
        }

        /** height: the panel area's height so far; the list scrolls by what it grew since. */
        public void scrollWithEmoticon(int height) {
            // For example, if the area grows to 300 and then to 600, the calls scroll by 300 and
            // then by 300 more, keeping the last messages above the growing panel.
            msgRecyclerView.scrollBy(0, height - scrolledHeight);
            scrolledHeight = height;
        }

        public void moveToBottom() {
            // The reset makes the next scrollWithEmoticon count the panel's full height again.
            scrolledHeight = 0;
            msgRecyclerView.moveToBottom();
        }
    }
}
