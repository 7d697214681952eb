/*
 * Feeds the emoji grid a fixed layout: position 0 is a recent-use header, positions 1 to 8 hold
 * recent-use slots, position 9 is an all-faces header, and positions 10 onward hold the group's
 * emoticons. updateAll loads both lists from a group, while setDefaultEmoji refreshes only the
 * recent slots from the shared emoji group. getItemViewType gives the two header rows type 1
 * (plain TextViews) and every other row type 2 (EmoticonImageView). onBindViewHolder casts holders
 * by the same position rules, so these methods must stay in step.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticon;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticonGroup;
import com.bravalio.platform.android.chatsystem.Utils.ChatEmoticonUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

import java.util.ArrayList;

public class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed to the emoji type, so every cell this adapter creates uses the 100-high cell and
     * inserts text on tap instead of sending a message.
     */
    int emotionType = ChatEmoticonGroup.EMOTION_TYPE_EMOJI;
    ArrayList<ChatEmoticon> emoticonList = new ArrayList<>();

    /**
     * Padded with nulls to nine entries, but only indexes 0 to 7 are ever bound; a null entry
     * shows as an empty cell whose tap sends nothing.
     */
    private ArrayList<ChatEmoticon> recentUseList = new ArrayList<>();
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            TextView tv = new TextView(parent.getContext());
            tv.setTextColor(0xFF939E97);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(28));
            return new TextViewHolder(tv);
        }
        else {
            EmoticonImageView imageView = new EmoticonImageView(parent.getContext(), emotionType);

            return new EmoticonAdapter.EmojiViewHolder(imageView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(position == 0){
            ((TextViewHolder)holder).textView.setText(ChatTranslation.getMessage("RECENT_USE"));
        }
        else if(position > 0 && position < 9){
            ((EmojiViewHolder)holder).emoticonImageView.setEmoticon(recentUseList.get(position-1));
        }
        else if(position == 9){
            ((TextViewHolder)holder).textView.setText(ChatTranslation.getMessage("ALL_FACES"));
        }
        else {
            ((EmojiViewHolder)holder).emoticonImageView.setEmoticon(emoticonList.get(position-10));
        }
    }

    @Override
    public int getItemCount() {
        // With no emoticons there are no rows at all, not even the two headers.
        if(emoticonList.size() == 0){
            return 0;
        }
        // With the recent list padded to nine entries this is emoticons + 10, which matches the
        // last position: 20 emoticons give 30 rows, and position 29 binds emoticonList index 19.
        return emoticonList.size() + recentUseList.size() + 1;
    }

    public void updateAll(ChatEmoticonGroup group){
        emoticonList = group.getEmoticons();

        ArrayList<Integer> defaultEmojiIds = group.getDefaultEmojis();
        recentUseList = new ArrayList<>();
        for(int i = 0; i < defaultEmojiIds.size(); i++){
            recentUseList.add( ChatEmoticonUtils.getEmojiById(defaultEmojiIds.get(i)));
        }

        // Pads the list up to nine entries so the arithmetic in getItemCount lines up with the
        // header at position 9.
        for(int i = recentUseList.size(); i <= 8; i++){
            recentUseList.add(null);
        }

        notifyDataSetChanged();
    }

    public void setDefaultEmoji(){
        ArrayList<Integer> defaultEmojiIds = ChatEmoticonUtils.emojiGroup.getDefaultEmojis();
        recentUseList = new ArrayList<>();
        for(int i = 0; i < defaultEmojiIds.size(); i++){
            recentUseList.add( ChatEmoticonUtils.getEmojiById(defaultEmojiIds.get(i)));
        }

        for(int i = recentUseList.size(); i <= 8; i++){
            recentUseList.add(null);
        }

        // Redraws only positions 1 to 8, the recent-use cells, and leaves the headers and the full
        // list untouched.
        notifyItemRangeChanged(1,8);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == 9){
            return 1;
        }
        else return 2;
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        EmoticonImageView emoticonImageView;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);

            emoticonImageView = (EmoticonImageView) itemView;
        }
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = (TextView)itemView;
        }
    }
}
