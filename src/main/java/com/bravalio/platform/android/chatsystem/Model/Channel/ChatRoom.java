/*
 * Holds group-chat avatar data for a ChatChannel: the creator's icon and the member icons, all
 * returned as full URLs. Relative names get the avatar base URL from ChatResourceUtils, and
 * http(s) URLs are kept as they are. parseJSON reads creator_icon and members, and setMembers
 * normalizes each member entry as it is added.
 */
package com.bravalio.platform.android.chatsystem.Model.Channel;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoom {

    private ArrayList<String> members = new ArrayList<String>();//群聊头像
    private String creatorIcon; //群头像

    /**
     * The creator icon comes first, then every member, so the list length is the member count plus
     * one; no cap is applied here.
     */
    public ArrayList<String> getFourIcons(){
        //获取四个头像（第一个为群主头像）
        ArrayList<String> icons = new ArrayList<String>();
        icons.add(getCreatorIcon());
        icons.addAll(members);
        return icons;
    }

    public String getCreatorIcon() {
        if (TextUtils.isEmpty(creatorIcon)){
            return "";
        }
        if (creatorIcon.matches("^https?://(.*)")) {
            return creatorIcon;
        }
        return ChatResourceUtils.getAvatarResURL() + creatorIcon;
    }

    public void setCreatorIcon(String creatorIcon) {
        this.creatorIcon = creatorIcon;
    }

    public ArrayList<String> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<String> members) {
        // Appends to the existing list instead of replacing it, so calling this twice accumulates
        // entries. Null or empty entries become "", which keeps member positions aligned.
        for (int i=0; i < members.size(); i++){
            String mem = members.get(i);

            if(TextUtils.isEmpty(mem)){
                this.members.add("");
            }else{
                if (mem.matches("^https?://(.*)")) {
                    this.members.add(mem);
                }else{
                    this.members.add(ChatResourceUtils.getAvatarResURL() + mem);
                }
            }

        }
    }

    /**
     * When "members" is absent, optJSONArray returns null and the length call throws; the catch
     * then returns null. So a room without a members array parses to null, and ChatChannel
     * receives a null chat room.
     */
    public static ChatRoom parseJSON(JSONObject json){
        ChatRoom chatRoom = new ChatRoom();
        try {
            String creatorIcon = json.optString("creator_icon","");
            chatRoom.setCreatorIcon(creatorIcon);
            JSONArray membersJson = json.optJSONArray("members");
            ArrayList<String> members = new ArrayList<>();
            for (int i = 0; i < membersJson.length(); i++) {
                members.add(membersJson.optString(i));
            }
            chatRoom.setMembers(members);
            return chatRoom;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
