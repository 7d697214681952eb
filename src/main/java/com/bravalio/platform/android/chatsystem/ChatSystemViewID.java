/*
 * Fixed integer view ids, in the range one to eight, for chat layout elements; constants only,
 * with no behaviour.
 */
package com.bravalio.platform.android.chatsystem;

public class ChatSystemViewID {

    public static final int CONTENT_VIEW_PAGER = 1;
    public static final int MESSAGE_TIME_ID = 2;
    public static final int MESSAGE_BASE_CHAT_AVATAR_ID = 3;
    public static final int MESSAGE_TITLE_ID = 5;
    public static final int MESSAGE_CONTENT_ID = 6;
    public static final int INPUT_LAYOUT = 7;
    public static final int CHANNEL_LEGION_VIEW = 8;
}
