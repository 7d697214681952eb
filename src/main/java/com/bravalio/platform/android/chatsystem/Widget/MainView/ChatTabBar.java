/*
 * Builds a row of equal-width tab items from ChatTabUtils.chatTabs and keeps the selection, red
 * dots and gift icons in step with bus events. ADD_TABS rebuilds all items, and each item keeps
 * the ChatTab it was built from, so selection, clicks and tag updates reach a tab through the
 * items list by position. Selecting a tab highlights it and records its tab id in ChatTabUtils; a
 * click or CHANGE_TAB also sets the current channel there, and the rest of the chat reacts to
 * that. Visibility follows the hideTab flag each time the current channel changes.
 */
package com.bravalio.platform.android.chatsystem.Widget.MainView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.ChatTab;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.ChatViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Bottom tab bar, 160 units high: one item per ChatTabUtils.chatTabs entry, built on event 9. A
 * tap (or event 118 for the channel types that live on a tab) selects the tab and its channel.
 * It keeps its place while hidden by hide_tab, where the contacts back bar sits over it.
 */
public class ChatTabBar extends LinearLayout {
    /**
     * Height in design units: ui2px converts it for layout, and MainContentView subtracts it from
     * the keyboard height.
     */
    public static final int TAB_BAR_HEIGHT = 160;

    private Context mContext;
    /**
     * Kept in the same order as chatTabs, so an index names the same tab in both lists until the
     * next loadTabs.
     */
    private ArrayList<TabItemView> items = new ArrayList<>();

    public ChatTabBar(Context context) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatUtils.ui2px(TAB_BAR_HEIGHT)));
        setBackground(ChatUtils.getDrawableFromResource("nova_chat_bottom_bg"));
        setPadding(ChatUtils.ui2px(20), ChatUtils.ui2px(14), ChatUtils.ui2px(20), ChatUtils.ui2px(14));
        initListener();
    }

    private void initListener() {
        EventBus.getDefault().registerListener(EventCode.ADD_TABS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                loadTabs();
            }
        });

        // {"tabPosition"}: channels of types 0, 1, 4 and 6 live on their tab, so selecting it
        // switches to the tab's channel. ChatSystem switches the others itself.
        EventBus.getDefault().registerListener(EventCode.CHANGE_TAB, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                int position = data.optInt("tabPosition", 0);
                // Positions past the end of the tab list are ignored; the contacts tab is only
                // highlighted and leaves the current channel unchanged.
                if (position >= ChatTabUtils.chatTabs.size()) {
                    return;
                }
                ChatTab tab = ChatTabUtils.chatTabs.get(position);
                selectTab(position);
                if (tab.getTabType() != ChatTab.TAB_TYPE_CONTACTS) {
                    ChatTabUtils.setCurChannelId(tab.getChannelId());
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.UPDATE_TAB_UNREAD_TAG, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                updateTags();
            }
        });

        EventBus.getDefault().registerListener(EventCode.UPDATE_GIFT_ICON, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // Both events run the same refresh, because updateTags recomputes dots and gift
                // icons together.
                updateTags();
            }
        });

        EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // hideTab set to 1 hides the bar; any other value shows it.
                setVisibility(ChatViewUtils.hideTab == 1 ? INVISIBLE : VISIBLE);
            }
        });
    }

    private void loadTabs() {
        // The old items and their listeners are dropped before rebuilding, so a repeated ADD_TABS
        // does not duplicate tabs.
        removeAllViews();
        items.clear();
        for (int i = 0; i < ChatTabUtils.chatTabs.size(); i++) {
            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            TabItemView item = new TabItemView(mContext, ChatTabUtils.chatTabs.get(i));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            items.add(item);
            addView(item);
        }
        // If getTabPosition gives a position outside the list, such as -1, selectTab leaves every
        // item unhighlighted and the current tab id unchanged.
        selectTab(ChatTabUtils.getTabPosition(ChatTabUtils.getCurChannelId()));
        // New items start with both icons hidden, so the tags must be recomputed right away.
        updateTags();
    }

    private void onTabClick(int position) {
        ChatSystem.tabSound();
        ChatTab tab = items.get(position).chatTab;
        selectTab(position);
        // The contacts tab shows the contacts list (-1); every other tab its channel.
        if (tab.getTabType() == ChatTab.TAB_TYPE_CONTACTS) {
            ChatTabUtils.setCurChannelId(-1);
        } else {
            ChatTabUtils.setCurChannelId(tab.getChannelId());
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < items.size(); i++) {
            // When position is in range exactly one item is highlighted, and only then is the
            // current tab id updated.
            items.get(i).setSelectedTab(i == position);
        }
        if (position >= 0 && position < ChatTabUtils.chatTabs.size()) {
            ChatTabUtils.setCurTabId(ChatTabUtils.chatTabs.get(position).getTabId());
        }
    }

    /**
     * Red dot: the contacts tab for any private channel, the activity tab for any activity
     * channel, other tabs for their own channel, each with its unread tag on and no-disturb off.
     * Gift icon: the tab's channel has special_gift_icon 1 or gift_icon 1.
     */
    private void updateTags() {
        for (int i = 0; i < items.size(); i++) {
            TabItemView item = items.get(i);
            ChatTab tab = item.chatTab;
            // Looked up for every tab and may be null; a null channel gives a plain tab neither a
            // dot nor a gift icon.
            ChatChannel channel = ChatChannelUtils.getChannelById(tab.getChannelId());
            boolean unread;
            if (tab.getTabType() == ChatTab.TAB_TYPE_CONTACTS) {
                unread = hasUnread(ChatChannelUtils.getPrivateChannels());
            } else if (tab.getTabType() == ChatTab.TAB_TYPE_ACTIVITY) {
                unread = hasUnread(ChatChannelUtils.getActivityChannels());
            } else {
                // singletonList lets one channel go through the same check as the channel lists.
                unread = channel != null && hasUnread(Collections.singletonList(channel));
            }
            item.unreadIcon.setVisibility(unread ? VISIBLE : GONE);

            // The special icon wins when both flags are 1.
            if (channel != null && channel.getSpecialGiftIcon() == 1) {
                item.giftIcon.setImageBitmap(ChatUtils.getBitmapFromResource("special_btn_gift_chat"));
                item.giftIcon.setVisibility(VISIBLE);
            } else if (channel != null && channel.getGiftIcon() == 1) {
                item.giftIcon.setImageBitmap(ChatUtils.getBitmapFromResource("btn_gift_chat"));
                item.giftIcon.setVisibility(VISIBLE);
            } else {
                item.giftIcon.setVisibility(GONE);
            }
        }
    }

    private boolean hasUnread(List<ChatChannel> channels) {
        for (ChatChannel channel : channels) {
            // One channel with its tag on and no-disturb off is enough; an empty list gives no
            // dot.
            if (channel.isShowUnreadTag() && !channel.isNoDisturb()) {
                return true;
            }
        }
        return false;
    }

    /** One tab: its icon centred, the red dot top right, the gift icon top left. */
    static class TabItemView extends FrameLayout {
        ChatTab chatTab;
        ImageView iconView;
        ImageView unreadIcon;
        ImageView giftIcon;

        TabItemView(Context context, ChatTab tab) {
            super(context);
            chatTab = tab;
            // Width 0 with weight 1 splits the bar's width equally among the tabs.
            setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams iconLp = new LayoutParams(ChatUtils.ui2px(110), ChatUtils.ui2px(110));
            iconLp.gravity = Gravity.CENTER;
            iconView.setLayoutParams(iconLp);
            AsyncImageLoader.getInstance().setImageBitmapAsync(iconView, tab.getTabIcon());
            addView(iconView);

            unreadIcon = new ImageView(context);
            unreadIcon.setImageBitmap(ChatUtils.getBitmapFromResource("img_redpoint_chat"));
            LayoutParams dotLp = new LayoutParams(ChatUtils.ui2px(24), ChatUtils.ui2px(24));
            dotLp.gravity = Gravity.TOP | Gravity.RIGHT;
            // The dot sits 6 units below the top and 40 units in from the right edge, close to the
            // centred 110-unit icon.
            dotLp.setMargins(0, ChatUtils.ui2px(6), ChatUtils.ui2px(40), 0);
            unreadIcon.setLayoutParams(dotLp);
            unreadIcon.setVisibility(GONE);
            addView(unreadIcon);

            giftIcon = new ImageView(context);
            LayoutParams giftLp = new LayoutParams(ChatUtils.ui2px(48), ChatUtils.ui2px(48));
            giftLp.gravity = Gravity.TOP | Gravity.LEFT;
            giftLp.setMargins(ChatUtils.ui2px(30), 0, 0, 0);
            giftIcon.setLayoutParams(giftLp);
            giftIcon.setVisibility(GONE);
            addView(giftIcon);
        }

        void setSelectedTab(boolean selected) {
            // Selected: a solid background and a fully opaque icon; unselected: a transparent
            // background and an icon at half opacity.
            setBackgroundColor(selected ? 0xFF4A4E48 : 0x00000000);
            iconView.setAlpha(selected ? 1f : 0.5f);
        }
    }
}
