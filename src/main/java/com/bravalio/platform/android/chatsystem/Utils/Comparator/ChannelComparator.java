/*
 * Sorts channel ids by looking each channel up and ranking pinned channels first, then channels
 * with a non-empty edit draft, then later time first.
 */
package com.bravalio.platform.android.chatsystem.Utils.Comparator;

import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;

import java.util.Comparator;

public class ChannelComparator implements Comparator<Long> {
    @Override
    public int compare(Long a, Long b) {
        ChatChannel channelA = ChatChannelUtils.getChannelById(a);
        ChatChannel channelB = ChatChannelUtils.getChannelById(b);
        if (channelA.isTop() && !channelB.isTop()) {
            return -1;
        }
        if (!channelA.isTop() && channelB.isTop()) {
            return 1;
        }

        String editA = channelA.getEditDraft(); // 获取 EditA 的值
        String editB = channelB.getEditDraft(); // 获取 EditB 的值
        if (!editA.isEmpty() && editB.isEmpty()) {
            return -1;
        }
        if (editA.isEmpty() && !editB.isEmpty()) {
            return 1;
        }
        // Puts newer channels first: with A at time 100 and B at 250 this returns 150, so B sorts
        // before A.
        return (int)(channelB.getTime() - channelA.getTime());
    }
}
