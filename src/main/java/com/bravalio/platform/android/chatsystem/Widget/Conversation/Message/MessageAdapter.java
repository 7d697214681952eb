/*
 * Feeds a chat channel's message list to a RecyclerView with one extra row at position 0 for the
 * pull-to-refresh header, so adapter position p shows message p-1. View types are the message's
 * chat type: system messages get a SystemMessageView and every other type gets a MessageView built
 * for that type. Binding a row also marks its message read and may hide the jump-to-unread button
 * of the linked MsgRecyclerView. For that reason setRvMsg and setHeaderView must both be called
 * before the first layout.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.RefreshHeaderView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.MsgRecyclerView;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must differ from every value getChatType can return, or that message would be given the
     * header view.
     */
    private static final int TYPE_REFRESH_HEADER = 100;

    private Context mContext;
    private RefreshHeaderView refreshHeaderView;

    private MsgRecyclerView mRvMsg;

    /**
     * updateMsg stores the channel's own list reference, so changes made to that list appear on
     * the next notify call.
     */
    private ArrayList<ChatMessage> mMsgList = new ArrayList<>();

    public MessageAdapter(Context context){
        this.mContext = context;
    }

    public void setRvMsg(MsgRecyclerView mRvMsg) {
        this.mRvMsg = mRvMsg;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_REFRESH_HEADER) {
            // Every header holder wraps the single view from setHeaderView.
            return new HeaderViewHolder(refreshHeaderView);
        } else {
            // System message
            if(viewType == ChatMessage.SYSTEM_MESSAGE) {
                SystemMessageView systemMessageView = new SystemMessageView(mContext);
                return new SystemMessageViewHolder(systemMessageView);
            }
            // The view type is passed so MessageView builds only the content child for this chat
            // type.
            MessageView messageView = new MessageView(mContext, viewType);
            return new MessageViewHolder(messageView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(position == 0) {
            return;
        }
        // Subtract one for the header row.
        ChatMessage msg = mMsgList.get(position-1);

        // Hide the jump-to-unread button once the message it points to is bound
        if(msg.getChatId() == mRvMsg.toUnreadBtn.chatId) {
            mRvMsg.toUnreadBtn.setVisibility(View.GONE);
        }

        setMessageRead(msg); // Mark the message to be read
        // Each row gets the previous message's timestamp, or 0 for the first message. Example:
        // position 4 shows message 3 and passes message 2's timestamp.
        long time;
        if(position == 1) {
            time = 0;
        } else {
            time = mMsgList.get(position - 2).getTimeStamp();
        }

        if(holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).setMessage(msg, time);
        } else if(holder instanceof SystemMessageViewHolder) {
            ((SystemMessageViewHolder) holder).setMessage(msg, time);
        }
    }

    @Override
    public int getItemCount() {
        // No message then count of items is zero
        if(mMsgList.size() == 0) {
            // An empty list reports 0 rather than 1, so the refresh header is not shown either.
            return 0;
        }

        return mMsgList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        ChatMessage msg = mMsgList.get(position - 1);
        if(msg == null) {
            // Null entries get type -1, which falls to the MessageView default and leaves its
            // content box empty.
            return -1;
        }

        return msg.getChatType();
    }

    public void setHeaderView(RefreshHeaderView view) {
        refreshHeaderView = view;
    }

    public void updateMsg(ChatChannel channel){
        // A null channel or null list becomes a fresh empty list; notifyDataSetChanged then
        // rebinds every row.
        if(channel == null || channel.getMessageList() == null) {
            mMsgList = new ArrayList<>();
        } else {
            mMsgList = channel.getMessageList();
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing while ChatSystem.isShown() is false, so rows bound while the chat is not shown
     * stay unread. Only a first read (status 0) in a known channel updates read status through
     * ChatChannelUtils. If this message is the channel's unread marker, the marker and unread
     * total are also cleared and the button is hidden.
     */
    public void setMessageRead(ChatMessage msg) {
        if (!ChatSystem.isShown()) {
            return;
        }
        long messageChannelId = msg.getChannelId();
        ChatChannel channel = ChatChannelUtils.getChannelById(messageChannelId);

        if(channel != null && msg.getReadStatus() == 0) {
            msg.setReadStatus(1);
            if(channel.getUnreadId() == msg.getChatId()) {
                channel.setUnreadId(-1);
                channel.setUnreadTotal(0);
                mRvMsg.hideUnreadBtn();
            }
            ChatChannelUtils.updateReadStatusCallUnity(messageChannelId, msg.getChatId());
        }
        msg.setReadStatus(1);
    }


    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RefreshHeaderView refreshHeaderView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            refreshHeaderView = (RefreshHeaderView) itemView;
        }
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        MessageView messageView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = (MessageView) itemView;
        }

        public void setMessage(ChatMessage msg, long time) {
            messageView.setMessage(msg, time);
        }
    }

    static class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        SystemMessageView systemMessageView;

        public SystemMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            systemMessageView = (SystemMessageView) itemView;
        }

        public void setMessage(ChatMessage msg, long time) {
            systemMessageView.setMessage(msg, time);
        }
    }

    /**
     * first and last are list indices, not adapter positions; indices outside the list are
     * skipped. Only the first match is refreshed, at i + 1 because of the header. Example: with
     * first=2, last=5 and a match at list index 4, notifyItemChanged(5) is called.
     */
    public void updateItem(long chatId, int first, int last) {
        for(int i=first; i<=last; i++) {
            if(i < 0 || i >= mMsgList.size()) {
                continue;
            }
            ChatMessage msg = mMsgList.get(i);
            if(msg.getChatId() == chatId){
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * Same scan as the chatId version, but it matches on key and skips messages whose key is null.
     */
    public void updateItem(String key, int first, int last) {
        for(int i=first; i<=last; i++) {
            if(i < 0 || i >= mMsgList.size()) {
                continue;
            }
            ChatMessage msg = mMsgList.get(i);
            if(msg.getKey()!=null && msg.getKey().equals(key)){
                notifyItemChanged(i + 1);
                break;
            }
        }
    }
}
