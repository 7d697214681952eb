/*
 * Grid that shows one emoticon group at a time and switches between the emoji adapter and the
 * sticker adapter according to the group's type. updateAll is the entry point: it swaps the
 * adapter, loads the group into it, then sets the column count and span rule to suit that
 * adapter's layout. SET_DEFAULT_EMOJIS events refresh the emoji adapter's recent-use slots whether
 * or not that adapter is on screen.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticonGroup;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

import org.json.JSONObject;

public class EmoticonListView extends RecyclerView {
    Context mContext;
    private StickerAdapter mStickerAdapter;
    private EmoticonAdapter mEmotionAdapter;
    private GridLayoutManager gridLayoutManager;

    public EmoticonListView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        mEmotionAdapter = new EmoticonAdapter();
        mStickerAdapter = new StickerAdapter();

        // Seven columns hold only until the first updateAll, which resets them to 8 or 4.
        gridLayoutManager = new GridLayoutManager(mContext, 7);

        setAdapter(mEmotionAdapter);

        setLayoutManager(gridLayoutManager);
        setBackgroundColor(0xFF33342F);

        // Zero height with weight 1 makes the grid fill whatever height the parent LinearLayout
        // leaves below the tab bar.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        listParams.weight = 1;
        setLayoutParams(listParams);
        setPadding(ChatUtils.ui2px(40), ChatUtils.ui2px(35), ChatUtils.ui2px(40), ChatUtils.ui2px(5));

        EventBus.getDefault().registerListener(EventCode.SET_DEFAULT_EMOJIS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject obj) {
                mEmotionAdapter.setDefaultEmoji();
            }
        });
    }

    public void updateAll(ChatEmoticonGroup emoticonGroup){

        int groupType = emoticonGroup.getGroupType();
        if(groupType == ChatEmoticonGroup.EMOTION_TYPE_EMOJI){
            setAdapter(mEmotionAdapter);
            mEmotionAdapter.updateAll(emoticonGroup);
            // Eight columns let the eight recent-use cells fill exactly one row between the two
            // headers.
            gridLayoutManager.setSpanCount(8);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // section headers take the full row
                    if(position == 0 || position == gridLayoutManager.getSpanCount()+1){
                        // spanCount + 1 is 9, which is EmoticonAdapter's second header position
                        // only while the span count is 8.
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
        else if(groupType == ChatEmoticonGroup.EMOTION_TYPE_STICKER){
            setAdapter(mStickerAdapter);
            mStickerAdapter.updateAll(emoticonGroup);
            gridLayoutManager.setSpanCount(4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        }
    }
}
