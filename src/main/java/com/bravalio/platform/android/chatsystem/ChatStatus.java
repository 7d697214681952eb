/*
 * Keeps two status values taken from incoming JSON and posts an event only when one of them
 * changes, so views can re-read them through the getters.
 */
package com.bravalio.platform.android.chatsystem;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class ChatStatus {

    /**
     * These hold 1 and 0 until a different value arrives.
     */
    private static int joinAllianceBtnStatus = 1;
    private static int newEmojiPointStatus = 0;

    public static void setChatStatus(JSONObject data){
        ChatUtils.log("setChatStatus: "+data);
        // A missing key yields -1, which leaves the stored value untouched, so -1 can never be
        // stored.
        int join_alliance_btn_status = data.optInt("join_alliance_btn_status",-1);
        XinydUtils.logE("joinAllianceBtnStatus: "+join_alliance_btn_status);
        // Example: with 1 stored, an incoming 0 stores 0 and posts the event; a later incoming 0
        // posts nothing.
        if (join_alliance_btn_status!=-1 && join_alliance_btn_status!=joinAllianceBtnStatus){
            joinAllianceBtnStatus = join_alliance_btn_status;
            EventBus.getDefault().postMessage(EventCode.JOIN_ALLIANCE_BTN_STATUS, null);
        }

        int new_emoji_point_status = data.optInt("new_emoji_point_status",-1);
        XinydUtils.logE("new_emoji_point_status: "+new_emoji_point_status);
        if (new_emoji_point_status!=-1 && new_emoji_point_status!=newEmojiPointStatus){
            newEmojiPointStatus = new_emoji_point_status;
            EventBus.getDefault().postMessage(EventCode.NEW_EMOJI_POINT_STATUS, null);
        }
    }

    public static int getJoinAllianceBtnStatus(){
        return joinAllianceBtnStatus;
    }
    public static int getNewEmojiPointStatus(){
        return newEmojiPointStatus;
    }
}
