/*
 * Feeds the activity channel list from ChatChannelUtils, keeping its own ArrayList of channels and
 * creating one ActItemView per row. The list is filled at construction, replaced by loadAllData,
 * reordered one channel at a time by loadOneData and shrunk by deleteItem, each change paired with
 * its RecyclerView notify call. An EventBus listener clears the selection on every row whenever a
 * row is clicked.
 */
package com.bravalio.platform.android.chatsystem.Widget.Activity.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActRecyclerAdapter extends RecyclerView.Adapter<ActRecyclerAdapter.ActRAViewHolder> {

    private Context mContext;
    private ArrayList<ChatChannel> actChannels;

    public ActRecyclerAdapter(Context context) {
        mContext = context;
        actChannels = new ArrayList<>();
        actChannels.addAll(ChatChannelUtils.getActivityChannels());
        // 注册点击频道监听（列表中的频道取消选中）
        EventBus.getDefault().registerListener(EventCode.UPDATE_ACTIVITY_SELECTED, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject json) {
                for (int i = 0; i < actChannels.size(); i++) {
                    ChatChannel channel = actChannels.get(i);
                    channel.isSelected = false;
                    notifyItemChanged(i);
                }
            }
        });
    }

    @NonNull
    @Override
    public ActRAViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ActItemView view = new ActItemView(mContext);
        return new ActRAViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActRAViewHolder viewHolder, int i) {
        // Positions index actChannels directly, so every list change must be followed by its
        // matching notify call.
        viewHolder.view.setChatChannel(actChannels.get(i));
    }

    @Override
    public int getItemCount() {
        if (actChannels == null) {
            return 0;
        }
        return actChannels.size();
    }

    public void loadAllData() {
        // Unlike the constructor, this load marks the first channel selected; with three channels,
        // row 0 gets the highlight.
        actChannels = new ArrayList<>();
        ArrayList<ChatChannel> list = ChatChannelUtils.getActivityChannels();
        actChannels.addAll(list);

        // 设置默认选中第一条
        if (actChannels.size() > 0) {
            actChannels.get(0).isSelected = true;
        }

        notifyDataSetChanged();
    }

    public void loadOneData(JSONObject data) {
        try {
            // A missing channel_id defaults to -1 and stops here; an id not in the list falls
            // through the loop and changes nothing.
            long channelId = data.optLong("channel_id", -1);
            if (channelId == -1) {
                return;
            }
            // 如果界面上没有频道列表，则不移动
            if (actChannels == null) {
                return;
            }

            for (int i = 0; i < actChannels.size(); i++) {
                ChatChannel channel = actChannels.get(i);
                if (channel != null && channel.getChannelId() == channelId) {
                    // 移动过程：首先删除原有位置上的数据，切换频道并修改数据，在新的位置添加数据
                    actChannels.remove(i);
                    notifyItemRemoved(i);
                    // 切换频道
                    int newIndex = ChatChannelUtils.getActivityChannelPosition(channelId);
                    ChatChannel newChannel = ChatChannelUtils.getChannelById(channelId);

                    actChannels.add(newIndex, newChannel);
                    notifyItemInserted(newIndex);

                    // 如果添加到了第一条，发送通知
                    if (newIndex == 0) {
                        EventBus.getDefault().postMessage(EventCode.SCROLL_ACTIVITY_LIST_TO_TOP, null);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定Item
     */
    public void deleteItem(JSONObject data) {
        try {
            // Each id removes at most one matching row, and ids not present are skipped; for ids
            // [5, 9] with only 9 listed, one row goes.
            JSONArray channelIds = data.optJSONArray("channel_ids");
            if (channelIds == null) {
                return;
            }
            for (int i = 0; i < channelIds.length(); i++) {
                long channelId = channelIds.optLong(i);
                for (int j = 0; j < actChannels.size(); j++) {
                    if (actChannels.get(j).getChannelId() == channelId) {
                        actChannels.remove(j);
                        notifyItemRemoved(j);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ActRAViewHolder extends RecyclerView.ViewHolder {

        private ActItemView view;

        public ActRAViewHolder(@NonNull ActItemView itemView) {
            super(itemView);
            view = itemView;
        }
    }
}
