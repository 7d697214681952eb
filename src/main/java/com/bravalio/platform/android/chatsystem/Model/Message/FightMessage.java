/*
 * Decodes the fight sub-message of a chat message: a title, two ChatProfile sides and an integer
 * result. parseFightMessage builds it only when both side objects are present.
 */
package com.bravalio.platform.android.chatsystem.Model.Message;

import com.bravalio.platform.android.chatsystem.Model.ChatProfile;

import org.json.JSONObject;

public class FightMessage {

    private String msgTitle;
    private ChatProfile attacker, defender;

    /**
     * Kept as an int, not a boolean; parseFightMessage stores -1 when is_win is absent.
     */
    private int isWin;

    public ChatProfile getAttacker() {
        return attacker;
    }

    public void setAttacker(ChatProfile attacker) {
        this.attacker = attacker;
    }

    public ChatProfile getDefender() {
        return defender;
    }

    public void setDefender(ChatProfile defender) {
        this.defender = defender;
    }

    public int isWin() {
        return isWin;
    }

    public void setWin(int win) {
        isWin = win;
    }

    public static FightMessage parseFightMessage(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject attacker = data.optJSONObject("attacker");
        JSONObject defender = data.optJSONObject("defender");

        FightMessage result = null;
        // If either side object is missing, or data is null, the result is null, and
        // ChatMessage.parseJSON stores that null.
        if (attacker != null && defender != null) {
            result = new FightMessage();
            result.setMsgTitle(data.optString("msg_title", ""));
            // Each side goes through ChatProfile.parseJSON and its result is stored as returned.
            result.setAttacker(ChatProfile.parseJSON(attacker));
            result.setDefender(ChatProfile.parseJSON(defender));
            result.setWin(data.optInt("is_win", -1));
        }

        return result;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }
}
