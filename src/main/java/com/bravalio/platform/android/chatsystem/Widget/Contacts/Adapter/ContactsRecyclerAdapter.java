/*
 * Feeds ConstactsItemView rows from a list of ChatChannel, first filled from
 * ChatChannelUtils.getPrivateChannels. loadAllData replaces the list, and loadOneData and topItem
 * move one channel to the position ChatChannelUtils reports. deleteItem drops channels by id, and
 * setDeleteMode turns every row's checkbox mode on or off. Each method edits attnChannels and
 * sends the matching RecyclerView notification so the list and the screen stay in step.
 */
package com.bravalio.platform.android.chatsystem.Widget.Contacts.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsRecyclerAdapter extends RecyclerView.Adapter<ContactsRecyclerAdapter.AttnRAViewHolder> {

    private Context mContext;

    /**
     * Public list; any change made from outside must be followed by a notify call.
     */
    public ArrayList<ChatChannel> attnChannels;

    public ContactsRecyclerAdapter(Context context) {

        mContext = context;
        attnChannels = new ArrayList<>();

        attnChannels.addAll(ChatChannelUtils.getPrivateChannels());


    }

    @Override
    public AttnRAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every holder gets a new row, and each row registers its own event-bus listener in its
        // constructor.
        ConstactsItemView attnItemView = new ConstactsItemView(mContext);

        return new AttnRAViewHolder(attnItemView);
    }

    @Override
    public void onBindViewHolder(AttnRAViewHolder holder, int position) {
        holder.attnItemView.setChatChannel(attnChannels.get(position));
    }

    @Override
    public int getItemCount() {
        if (attnChannels == null) {
            return 0;
        }
        return attnChannels.size();
    }

    public void loadAllData(ArrayList<ChatChannel> channels) {
        // A fresh list is built, so later edits here do not change the caller's list.
        attnChannels = new ArrayList<>();
        attnChannels.addAll(channels);
        notifyDataSetChanged();
    }

    public void loadOneData(JSONObject data) {
        try {
            long channelId = data.optLong("channel_id", -1);
            if (channelId == -1) {
                return;
            }
            if (attnChannels == null) {
                return;
            }

            for (int i = 0; i < attnChannels.size(); i ++) {

                ChatChannel chatChannel = attnChannels.get(i);
                // The channel is moved, not updated in place. With a channel at index 3 and a
                // reported position of 0, it is removed at 3, inserted at 0, and a scroll-to-top
                // event is posted.
                if (chatChannel != null && chatChannel.getChannelId() == channelId) {
                    attnChannels.remove(i);
                    notifyItemRemoved(i);

                    int position = ChatChannelUtils.getPrivateChannelPosition(channelId);
                    // The channel is fetched again by id, so the row binds the object
                    // ChatChannelUtils holds now.
                    ChatChannel channel = ChatChannelUtils.getChannelById(channelId);
                    attnChannels.add(position, channel);
                    notifyItemInserted(position);

                    if (position == 0) {
                        EventBus.getDefault().postMessage(EventCode.SCROLL_PRIVATE_LIST_TO_TOP, null);
                    }

                    // Only the first matching entry is moved.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteItem(JSONObject data) {
        try {
            // Expects the ids as a channel_ids array; without it nothing is removed.
            JSONArray jsonArray = data.optJSONArray("channel_ids");
            if (jsonArray == null) {
                return;
            }
            for (int j = 0; j < jsonArray.length(); j ++) {
                long channelId = jsonArray.optLong(j);

                for (int i = 0; i < attnChannels.size(); i ++) {

                    // The inner loop stops at the first match, so at most one entry is removed per
                    // id, and no index is skipped after the list shifts.
                    if (attnChannels.get(i).getChannelId() == channelId) {

                        attnChannels.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void topItem(JSONObject data) {
        try {
            long channelId = data.optLong("channel_id", -1);
            for (int i = 0; i < attnChannels.size(); i ++) {

                // Same remove-and-reinsert as loadOneData, but with no scroll event, no null-entry
                // check and no check for a missing id.
                if (attnChannels.get(i).getChannelId() == channelId) {
                    attnChannels.remove(i);
                    notifyItemRemoved(i);

                    int position = ChatChannelUtils.getPrivateChannelPosition(channelId);
                    ChatChannel channel = ChatChannelUtils.getChannelById(channelId);
                    attnChannels.add(position, channel);
                    notifyItemInserted(position);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeleteMode(boolean isActive) {
        if (isActive) {	// 激活
            // Activating sets every channel to 1 (checkbox shown, unselected), and deactivating
            // sets every channel to 0 (checkbox hidden). The full refresh rebinds every row so
            // setChatChannel applies the new state.
            for (int i = 0; i < attnChannels.size(); i ++) {
                attnChannels.get(i).deleteMode = 1;
            }
        } else {
            for (int i = 0; i < attnChannels.size(); i ++) {
                attnChannels.get(i).deleteMode = 0;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Holds the row with its concrete type so onBindViewHolder can call setChatChannel without a
     * cast.
     */
    public static class AttnRAViewHolder extends RecyclerView.ViewHolder {

        private ConstactsItemView attnItemView;

        public AttnRAViewHolder(ConstactsItemView itemView) {

            super(itemView);
            attnItemView = itemView;
        }
    }
}
