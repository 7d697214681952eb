/*
 * Full-screen dimming overlay holding a side panel with the activity title and list; it starts
 * hidden. isShow mirrors visibility and must stay in step with it: the shared event flips it,
 * while a tap on the dimmed area or hide() sets it false. Taps inside the panel do not close it,
 * because the panel is clickable and consumes them.
 */
package com.bravalio.platform.android.chatsystem.Widget.Activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

import org.json.JSONObject;

/**
 * 活动列表的主页面
 */
public class ActivityListView extends FrameLayout {
    private Context mContext;

    //整个活动列表框
    private LinearLayout acBgView;

    //一开始没打开
    private boolean isShow;

    public ActivityListView(Context context) {
        super(context);
        mContext = context;
        isShow = false;
        initView();
        initChildView();
        initListener();
    }

    private void initView() {
        // Alpha 0x7f black dims the content behind the panel.
        setBackgroundColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        this.setVisibility(GONE);
    }

    private void initChildView() {
        acBgView = new LinearLayout(mContext);
        LayoutParams acBgL = new LayoutParams(ChatUtils.getPXWidth(760), ViewGroup.LayoutParams.MATCH_PARENT);
        acBgView.setLayoutParams(acBgL);
        acBgView.setBackgroundColor(Color.rgb(0x3d, 0x40, 0x3b));
        acBgView.setOrientation(LinearLayout.VERTICAL);
        acBgView.setClickable(true);
        addView(acBgView);

        //活动列表标题:活动列表
        ActTitleView actTitleView = new ActTitleView(mContext);
        // Added before the list, so the vertical panel shows the title on top.
        acBgView.addView(actTitleView);

        //子列表
        ActRecyclerView actRecyclerView = new ActRecyclerView(mContext);
        acBgView.addView(actRecyclerView);

    }

    public void hide(){
        this.setVisibility(GONE);
        isShow = false;
    }

    private void initListener(){
        //监听自己的点击事件(用于收回整个View)
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sound plays before hiding; only taps outside the panel reach this
                // listener.
                ChatSystem.normalSound();
                ActivityListView.this.setVisibility(GONE);
                isShow = false;
            }
        });
        //收到事件时切换显示状态
        EventBus.getDefault().registerListener(EventCode.SHOW_OR_HIDE_ACTIVITY_LIST, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject message) {
                // With isShow false, an event makes the view VISIBLE and sets isShow true, and a
                // second event hides it again. If hide() ran in between, the next event shows the
                // view rather than hiding it.
                if (isShow) {
                    ActivityListView.this.setVisibility(GONE);
                } else {
                    ActivityListView.this.setVisibility(VISIBLE);
                }
                isShow = !isShow;
            }
        });

    }
}
