/*
 * Sorts chat messages by ascending time stamp; the chat id breaks ties, so messages with equal
 * times always land in one fixed order.
 */
package com.bravalio.platform.android.chatsystem.Utils.Comparator;

import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;

import java.util.Comparator;

/**
 * Orders messages oldest first: by time stamp, then by chat id, so the lists run from the oldest
 * message to the newest.
 */
public class MsgComparator implements Comparator<ChatMessage> {
    @Override
    public int compare(ChatMessage a, ChatMessage b) {
        if (a.getTimeStamp() != b.getTimeStamp()) {
            // Long.compare rather than subtraction, so large values cannot overflow the int
            // result.
            return Long.compare(a.getTimeStamp(), b.getTimeStamp());
        }
        return Long.compare(a.getChatId(), b.getChatId());
    }
}
