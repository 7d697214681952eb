/*
 * Holds one chat user's display profile, built from JSON by parseJSON, which uses fallbacks for
 * absent keys: -1 for the profile, avatar box and bubble ids, 0 for VIP level, "" for text fields,
 * and fixed hex colours for the alliance name, nickname, text and @ colours. Relative avatar and
 * badge names become URLs by prefixing ChatResourceUtils.getAvatarResURL(): the avatar when it is
 * read, the badge when it is stored.
 */
package com.bravalio.platform.android.chatsystem.Model;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;

import org.json.JSONObject;

public class ChatProfile {
    private int profileId;
    private String avatarIcon;
    private int avatarBoxId;
    private int vipLevel;
    private String allianceShortName;
    private String allianceNameColor;
    private String nickName;
    private String nickNameColor;
    /**
     * Starts at -1, the same as the parseJSON fallback, so a profile built any other way still
     * reads -1 until it is set.
     */
    private int bubbleId = -1;
    private String textColor;
    private String atColor;
    private String legionName;
    private String badge;
    private String serverName;

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setAvatarIcon(String avatarIcon) {
        this.avatarIcon = avatarIcon;
    }

    public void setAvatarBoxId(int avatarBoxId) {
        this.avatarBoxId = avatarBoxId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setAllianceShortName(String allianceShortName) {
        this.allianceShortName = allianceShortName;
    }

    public void setAllianceNameColor(String color){
        this.allianceNameColor = color;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickNameColor(String color){
        nickNameColor = color;
    }

    public void setBubbleId(int bubbleId) {
        this.bubbleId = bubbleId;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setAtColor(String atColor) {
        this.atColor = atColor;
    }

    public String getAvatarIcon() {
        if(TextUtils.isEmpty(avatarIcon)){
            return "";
        }
        if(!avatarIcon.matches("^https?://(.*)")){
            return ChatResourceUtils.getAvatarResURL() + avatarIcon;
        }
        return avatarIcon;
    }

    public int getAvatarBoxId() {
        return avatarBoxId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getAllianceShortName() {
        return allianceShortName;
    }

    public String getAllianceNameColor(){
        return allianceNameColor;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNickNameColor(){
        return nickNameColor;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public String getTextColor(){
        return this.textColor;
    }

    public String getAtColor(){
        return this.atColor;
    }

    public String getLegionName() {
        return legionName;
    }

    public void setLegionName(String legionName) {
        this.legionName = legionName;
    }

    public static ChatProfile parseJSON(JSONObject jsonObject){
        ChatProfile profile = new ChatProfile();
        // The opt calls do not throw on a missing key. A null jsonObject throws here and is
        // caught, which returns a profile with Java defaults (0 and null, bubbleId -1) instead of
        // the fallbacks below.
        try {
            profile.setProfileId(jsonObject.optInt("profile_id",-1));
            profile.setAvatarIcon(jsonObject.optString("avatar_icon",""));
            profile.setAvatarBoxId(jsonObject.optInt("avatar_box_id",-1));
            profile.setVipLevel(jsonObject.optInt("vip_level",0));
            profile.setAllianceShortName(jsonObject.optString("alliance_short_name",""));
            profile.setAllianceNameColor(jsonObject.optString("alliance_name_color", "#939E97"));
            profile.setNickName(jsonObject.optString("nick_name",""));
            profile.setNickNameColor(jsonObject.optString("nick_name_color", "#939E97"));
            profile.setServerName(jsonObject.optString("server_name",""));
            profile.setLegionName(jsonObject.optString("legion_name", ""));
            profile.setBubbleId(jsonObject.optInt("bubble_id",-1));
            profile.setTextColor(jsonObject.optString("text_color", "#F0F0E1"));
            profile.setAtColor(jsonObject.optString("at_color", "#00EB9C"));

            // setBadge prefixes the URL at parse time, so getBadge returns the full URL.
            profile.setBadge(jsonObject.optString("badge", ""));
        }catch (Exception e){
            e.printStackTrace();
        }
        return profile;
    }


    @Override
    public String toString() {
        // Prints the stored avatarIcon without the URL prefix that getAvatarIcon adds.
        return "bubbleId: "+ bubbleId +", profileId: "+profileId+",avatarIcon: "+avatarIcon;
    }

    public String getBadge() {
        return badge;
    }

    /**
     * Unlike getAvatarIcon, null or "" is stored unchanged, so getBadge can return null.
     */
    public void setBadge(String badge) {
        if(!TextUtils.isEmpty(badge)){
            if(!badge.matches("^https?://(.*)")){
                this.badge = ChatResourceUtils.getAvatarResURL() + badge;
            }else {
                this.badge = badge;
            }
        }else {
            this.badge = badge;
        }
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
