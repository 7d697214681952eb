/*
 * Horizontal tab bar for the emoticon panel: tab 0 is a fixed add-emoticon button, and tab i (i ≥
 * 1) stands for group i-1 of the list given to updateAll. The bar shares tabIconList,
 * mEmoticonGroups and curIndex with its inner adapter and buttons. select moves curIndex, redraws
 * every tab so the highlight follows, and pushes the matching group into the bound
 * EmoticonListView. A red dot overlay follows ChatStatus.getNewEmojiPointStatus() through
 * NEW_EMOJI_POINT_STATUS events. bindEmoticonView must be called before the first select.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.ChatStatus;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticonGroup;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class EmoticonTabLayout extends FrameLayout {

    private RecyclerView emoticonRv;

    private CSEmojiTabAdapter tabAdapter;

    private Context mContext;

    private EmoticonListView mEmoticonView;
    private ImageView newEmojiIcon;

    private ArrayList<ChatEmoticonGroup> mEmoticonGroups;

    /**
     * Index 0 is a placeholder for the add button, whose icon comes from a bundled resource; group
     * icons start at index 1, so list indexes equal tab positions.
     */
    private ArrayList<String> tabIconList = new ArrayList<>();

    /**
     * 1-based tab index; the selected group is mEmoticonGroups.get(curIndex - 1).
     */
    int curIndex = 1;

    public EmoticonTabLayout(Context context) {
        super(context);

        mContext = context;
        emoticonRv = new RecyclerView(context);
        // Added before initView adds the red dot, so the dot is drawn on top of the tabs.
        addView(emoticonRv);

        initView();
        emoticonRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new CSEmojiTabAdapter();
        emoticonRv.setAdapter(tabAdapter);
    }

    private void initView(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ChatUtils.ui2px(112));

        setPadding(ChatUtils.ui2px(23), 0, ChatUtils.ui2px(23), ChatUtils.ui2px(11));
        setLayoutParams(params);
        setBackgroundColor(0xFF272826);

        newEmojiIcon = new ImageView(mContext);
        newEmojiIcon.setImageBitmap(ChatUtils.getBitmapFromResource("img_red_point_common"));
        RecyclerView.LayoutParams paramsPoint = new RecyclerView.LayoutParams(ChatUtils.ui2px(28), ChatUtils.ui2px(28));
        paramsPoint.setMargins(ChatUtils.ui2px(77), ChatUtils.ui2px(3), 0,0);
        newEmojiIcon.setLayoutParams(paramsPoint);
        addView(newEmojiIcon);
        EventBus.getDefault().registerListener(EventCode.NEW_EMOJI_POINT_STATUS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject obj) {
                setNewEmojiIcon(ChatStatus.getNewEmojiPointStatus());
            }
        });

        // Applied once directly so the dot matches the current status before any event arrives.
        setNewEmojiIcon(ChatStatus.getNewEmojiPointStatus());
    }

    private void setNewEmojiIcon(int status){
        // Only status 1 shows the dot; any other value hides it and frees its space.
        if(status == 1){
            newEmojiIcon.setVisibility(View.VISIBLE);
        }
        else {
            newEmojiIcon.setVisibility(View.GONE);
        }
    }

    public void bindEmoticonView(EmoticonListView emoticonView){
        mEmoticonView = emoticonView;
    }

    public void updateAll(ArrayList<ChatEmoticonGroup> emoticonGroups){
        mEmoticonGroups = emoticonGroups;

        ArrayList<String> list = new ArrayList<>();
        list.add("btn_more2_chat.png");

        for(int i = 0; i < emoticonGroups.size(); i++){
            list.add(emoticonGroups.get(i).getGroupIcon());
        }
        tabIconList = list;
        // Tab 1 shows the first group; with no groups nothing is selected and the grid keeps what
        // it had.
        if(list.size() > 1){
            select(1);
        }

    }

    public void select(int index){
        // Does nothing until updateAll has supplied groups, and index must lie in 1..group count
        // because it is read as curIndex - 1.
        if(mEmoticonGroups != null){
            curIndex = index;
            // A full redraw lets the old tab lose its highlight and the new one gain it in
            // setTabIcon.
            tabAdapter.notifyDataSetChanged();
            mEmoticonView.updateAll(mEmoticonGroups.get(curIndex - 1));
        }
    }

    public void init(){
        // As in updateAll, only when there is a group to show.
        if(tabIconList.size() > 1){
            select(1);
        }
    }

    private class CSEmojiTabAdapter extends RecyclerView.Adapter<CSEmojiTabViewHolder> {

        public CSEmojiTabAdapter() {
            super();
        }

        @NonNull
        @Override
        public CSEmojiTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CSEmojiTabButton tabButton = new CSEmojiTabButton(mContext);

            return new CSEmojiTabViewHolder(tabButton);
        }

        @Override
        public void onBindViewHolder(@NonNull CSEmojiTabViewHolder holder, int position) {
            // the first tab is the "add emoticon" button
            if(position == 0){
                holder.tabButton.setImageBitmap(ChatUtils.getBitmapFromResource("btn_add_chat"));
                holder.tabButton.setBackgroundColor(0x00000000);
                // The gray filter and transparent background set it apart from the group tabs.
                holder.tabButton.setColorFilter(0xFF7F847F);
                holder.tabButton.mIndex = 0;
            }
            else {
                // Clears the filter that a recycled holder may still carry from position 0.
                holder.tabButton.clearColorFilter();
                holder.tabButton.setTabIcon(tabIconList.get(position), position);
            }

        }

        @Override
        public int getItemCount() {
            return tabIconList.size();
        }
    }

    private class CSEmojiTabViewHolder extends RecyclerView.ViewHolder {

        CSEmojiTabButton tabButton;

        public CSEmojiTabViewHolder(@NonNull CSEmojiTabButton itemView) {
            super(itemView);

            tabButton = itemView;
        }
    }

    private class CSEmojiTabButton extends AppCompatImageButton implements OnClickListener {

        int mIndex;

        public CSEmojiTabButton(Context context) {
            super(context);

            initView();

            setOnClickListener(this);
        }

        public void initView(){
            setLayoutParams(new LinearLayout.LayoutParams(ChatUtils.ui2px(107), ViewGroup.LayoutParams.MATCH_PARENT));
            setPadding(ChatUtils.ui2px(20), ChatUtils.ui2px(15), ChatUtils.ui2px(20),ChatUtils.ui2px(15));
            setScaleType(ScaleType.FIT_CENTER);
        }

        public void setTabIcon(String imageUrl, int index) {
            // Stored for onClick, since the holder can be rebound to another position.
            mIndex = index;
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(this, imageUrl);

            // Compared with the shared curIndex, so only the selected tab gets the rounded dark
            // background.
            if(curIndex == index){
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(0xFF373937);
                gd.setCornerRadius(ChatUtils.ui2px(7));
                setBackground(gd);
            }
            else {
                setBackgroundColor(0x00000000);
            }
        }

        @Override
        public void onClick(View view) {
            ChatSystem.normalSound();
            // Tab 0 never changes the selection; it only reports the add-emoticon click to
            // ChatSystem.
            if(mIndex == 0){
                ChatSystem.onButtonClick("addEmoticon");
            }
            else {
                // Tapping the tab that is already selected does nothing beyond the sound.
                if(mIndex != curIndex){
                    select(mIndex);
                }
            }
        }
    }
}
