/*
 * Holds the private channel list: a ContactsRecyclerView backed by a ContactsRecyclerAdapter, with
 * a NoMessageTipView layered above it. It starts hidden and is driven entirely by event bus
 * messages. It shows only while the current channel id is -1. It forwards reload, single update,
 * delete and pin events to the adapter, scrolls to the top on request, and switches the adapter in
 * and out of delete mode on the SHOW and HIDE events posted by ContactsFuncView and
 * ContactsBottomDeleteView. checkNoChannel decides whether the tip is shown after a reload or on a
 * return to the list.
 */
package com.bravalio.platform.android.chatsystem.Widget.Contacts;

import android.content.Context;
import android.widget.FrameLayout;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.Adapter.ContactsRecyclerAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

//私信列表
public class ContactsLayout extends FrameLayout {

    private Context mContext;

    private ContactsRecyclerView attnRecyclerView;
    private ContactsRecyclerAdapter attnRecyclerAdapter;
    private NoMessageTipView noMessageTipView;

    public ContactsLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Children are built before listeners because the listeners use the adapter, the recycler and
     * the tip. The layout stays GONE until a CHANGE_CURRENT_CHANNEL event shows it.
     */
    public void initView() {
        initChildView();
        initListener();
        setVisibility(GONE);
    }

    private void initChildView() {
        attnRecyclerView = new ContactsRecyclerView(mContext);
        // The recycler is added before the tip, so the tip is drawn on top of the list.
        addView(attnRecyclerView);

        attnRecyclerAdapter = new ContactsRecyclerAdapter(mContext);
        attnRecyclerView.setAdapter(attnRecyclerAdapter);

        noMessageTipView = new NoMessageTipView(mContext);
        // The tip starts visible and stays so until channel data arrives and checkNoChannel
        // decides otherwise.
        noMessageTipView.setShowOrHide(true);
        addView(noMessageTipView);
    }

    private void initListener() {

        EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {

                // Any id other than -1 means a channel is open, so the list hides.
                if (ChatTabUtils.getCurChannelId() != -1) {
                    ContactsLayout.this.setVisibility(GONE);
                }
                else {
                    ContactsLayout.this.setVisibility(VISIBLE);
                    // On return to the list, the tip is checked against the adapter's current
                    // attnChannels rather than a fresh fetch.
                    checkNoChannel(attnRecyclerAdapter.attnChannels);
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.REFRESH_ALL_ATTENTION_CHANNELS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {

                if (attnRecyclerAdapter == null) {
                    return;
                }
                // A fresh list is taken from ChatChannelUtils, and the tip state is set before the
                // adapter loads it.
                ArrayList<ChatChannel> channels = ChatChannelUtils.getPrivateChannels();
                checkNoChannel(channels);
                attnRecyclerAdapter.loadAllData(channels);
            }
        });

        EventBus.getDefault().registerListener(EventCode.UPDATE_ONE_ATTN_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {
                if (attnRecyclerAdapter == null) {
                    return;
                }

                // The event payload goes to the adapter unchanged; how it finds the channel is up
                // to loadOneData.
                attnRecyclerAdapter.loadOneData(msg);
            }
        });

        EventBus.getDefault().registerListener(EventCode.DELETE_ATTENTION_CHANNELS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {
                if (attnRecyclerAdapter == null) {
                    return;
                }

                attnRecyclerAdapter.deleteItem(msg);
            }
        });

        EventBus.getDefault().registerListener(EventCode.TOP_ATTENTION_CHANNELS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {
                if (attnRecyclerAdapter == null) {
                    return;
                }
                attnRecyclerAdapter.topItem(msg);
            }
        });

        EventBus.getDefault().registerListener(EventCode.SCROLL_PRIVATE_LIST_TO_TOP, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {
                // Jumps straight to the first item without a smooth scroll.
                attnRecyclerView.scrollToPosition(0);
            }
        });

        EventBus.getDefault().registerListener(EventCode.SHOW_DEL_PRIVATE_CHANNEL_FUNC, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {
                attnRecyclerAdapter.setDeleteMode(true);
            }
        });

        EventBus.getDefault().registerListener(EventCode.HIDE_DEL_PRIVATE_CHANNEL_FUNC, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {
                attnRecyclerAdapter.setDeleteMode(false);
            }
        });

    }

    // shows the tip when no channel has any message
    private void checkNoChannel(ArrayList<ChatChannel> channels) {
        // Trace: an empty list gives true. For [0 messages, 3 messages], the first channel sets
        // true, then the second sets false and breaks, so the tip hides. For [0, 0], the result
        // stays true.
        boolean showOrHide = false;
        if (channels.size() == 0) {
            showOrHide = true;
        }
        else {
            for (int i = 0; i < channels.size(); i++) {
                ChatChannel channel = channels.get(i);

                if (channel.getMessageList().size() > 0) {
                    showOrHide = false;
                    break;
                }
                else {
                    showOrHide = true;
                }
            }
        }

        if (showOrHide) {
            noMessageTipView.setShowOrHide(true);
        }
        else {
            noMessageTipView.setShowOrHide(false);
        }
    }

}
