/*
 * Stacks the tab bar above the emoticon grid in a vertical layout and links the two, so choosing a
 * tab loads that group into the grid. The tabs are rebuilt from
 * ChatEmoticonUtils.getEmoticonGroups() on every ADD_EMOJI event, and init() reselects the first
 * group.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Utils.ChatEmoticonUtils;

import org.json.JSONObject;

public class EmoticonPanel extends LinearLayout {

    private EmoticonListView mEmoticonView;
    private EmoticonTabLayout mEmoticonTabLayout;
    private Context mContext;


    public EmoticonPanel(Context context) {
        super(context);
        mContext = context;

        initView();
        // The children must exist before initEvents registers the listener that calls into the tab
        // layout.
        initChildView();
        initEvents();
    }

    private void initView(){

        setOrientation(VERTICAL);
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void initChildView(){
        mEmoticonView = new EmoticonListView(mContext);
        mEmoticonTabLayout = new EmoticonTabLayout(mContext);

        // Must happen before any select, because select hands the chosen group straight to this
        // grid.
        mEmoticonTabLayout.bindEmoticonView(mEmoticonView);

        addView(mEmoticonTabLayout);
        addView(mEmoticonView);
    }

    private void initEvents(){
        EventBus.getDefault().registerListener(EventCode.ADD_EMOJI, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject obj) {
                mEmoticonTabLayout.updateAll(ChatEmoticonUtils.getEmoticonGroups());
            }
        });
    }

    public void init(){
        mEmoticonTabLayout.init();
    }

}
