/*
 * Process-wide static flags shared by chat widgets, with no logic.
 */
package com.bravalio.platform.android.chatsystem.Widget;

public class ChatViewUtils {
    public static int hideTab;
    public static boolean isShowGMInLoading = false;

}
