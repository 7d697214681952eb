/*
 * Feeds a sticker group to the grid as a flat list with one cell per sticker and no headers, so a
 * position maps directly to an emoticonList index. The cells are sticker-type EmoticonImageViews
 * held in EmoticonAdapter's EmojiViewHolder, which makes them ui2px(200) tall and sends an image
 * message on tap.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticon;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatEmoticonGroup;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int emotionType = ChatEmoticonGroup.EMOTION_TYPE_STICKER;
    ArrayList<ChatEmoticon> emoticonList = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            EmoticonImageView imageView = new EmoticonImageView(parent.getContext(), emotionType);

            return new EmoticonAdapter.EmojiViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((EmoticonAdapter.EmojiViewHolder)holder).emoticonImageView.setEmoticon(emoticonList.get(position));
    }

    @Override
    public int getItemCount() {
        return emoticonList.size();
    }

    public void updateAll(ChatEmoticonGroup emoticonGroup){

        // Replaces the list reference and redraws every cell.
        emoticonList = emoticonGroup.getEmoticons();

        notifyDataSetChanged();
    }

}
