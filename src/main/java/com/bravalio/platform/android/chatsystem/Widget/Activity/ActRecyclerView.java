/*
 * A vertical list in the activity panel, backed by an ActRecyclerAdapter and driven by event bus
 * messages. The constructor builds the layout and adapter before registering listeners, so the
 * handlers find the adapter already set. Four events map to full reload, single-item update,
 * deletion and scroll to top. The message JSON is passed to the adapter unchanged.
 */
package com.bravalio.platform.android.chatsystem.Widget.Activity;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.Activity.Adapter.ActRecyclerAdapter;

import org.json.JSONObject;

public class ActRecyclerView extends RecyclerView {

    private Context mContext;

    private ActRecyclerAdapter actRecyclerAdapter;

    public ActRecyclerView(Context context) {
        super(context);
        mContext = context;
        initView();
        initListener();
    }

    private void initView() {
        /**设置子布局的大小*/
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ChatUtils.getPXWidth(720), LinearLayout.LayoutParams.MATCH_PARENT);
        // LinearLayout params because the parent is the vertical LinearLayout panel; there are
        // margins on the left, top and bottom and none on the right.
        layoutParams.setMargins(ChatUtils.ui2px(20), ChatUtils.ui2px(34),0, ChatUtils.ui2px(34));
        setLayoutParams(layoutParams);

        /**初始化layoutManager*/
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // The default LinearLayoutManager lays items out vertically from the top.
        setLayoutManager(linearLayoutManager);

        /**初始化Adapter*/
        actRecyclerAdapter = new ActRecyclerAdapter(mContext);
        // Change animations are switched off right after this, so loadOneData updates redraw rows
        // in place instead of cross-fading.
        setAdapter(actRecyclerAdapter);

        /**关闭更新动画*/
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initListener() {
        /**注册事件回调*/
        EventBus.getDefault().registerListener(EventCode.REFRESH_ACTIVITY_CHANNELS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject message) {
                if (actRecyclerAdapter != null){
                    actRecyclerAdapter.loadAllData();
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.REFRESH_ACT_CHANNEL_MESSAGES, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                if (actRecyclerAdapter != null){
                    actRecyclerAdapter.loadOneData(data);
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.DELETE_ACTIVITY_CHANNELS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                if (actRecyclerAdapter != null){
                    actRecyclerAdapter.deleteItem(data);
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.SCROLL_ACTIVITY_LIST_TO_TOP, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject message) {
                // With the non-reversed layout manager, position 0 is the top; the jump is
                // immediate, not animated.
                scrollToPosition(0);
            }
        });

    }
}
