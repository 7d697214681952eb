/*
 * Models one chat channel: its identity, display settings, mute and send permissions, unread
 * markers and draft, plus the path for sending messages into it. parseJSON builds an instance from
 * a server JSON object, and ChatRoom.parseJSON fills in group data when present. The channel keeps
 * no message list of its own; getMessageList, getLastMsg, getTime and the id lookups all query
 * ChatMessageUtils by channelId each time. userSendMessage and userSendEmoticon stamp
 * lastSendTime, build a ChatMessage and hand it to ChatMessageUtils.sendTempMessage.
 * userSendMessage also reads the shared reply and @-name state in ChatChannelUtils.
 */
package com.bravalio.platform.android.chatsystem.Model.Channel;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.ImageMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatChannel {

    /**
     * Type codes matched against channel_type; parseJSON falls back to CHANNEL_TYPE_PRIVATE when
     * the key is absent.
     */
    public static final int CHANNEL_TYPE_WORLD = 0;
    public static final int CHANNEL_TYPE_ALLIANCE = 1;
    public static final int CHANNEL_TYPE_PRIVATE = 2;
    public static final int CHANNEL_TYPE_GROUP = 3;
    public static final int CHANNEL_TYPE_ACTIVITY = 4;
    public static final int CHANNEL_TYPE_GM = 5;
    public static final int CHANNEL_TYPE_SEASON = 6;

    private long channelId;         //频道id
    private int channelType;        //频道类型
    private String channelName;     //频道名称
    private String legionName;
    private String channelIcon;     //频道头像
    private String allianceSymbol;  //大国标识

    private boolean isTop = false;          //是否置顶
    private boolean showLegionName = false; //是否显示军团名称
    private boolean noDisturb = false;      //是否免打扰
    private boolean showUnreadTag = true;   //是否显示未读消息红点
    private boolean showServerName = false; //是否显示大区名称

    private boolean isMuted = false;        //是否禁言
    /**
     * Package-private; set only together with isMuted through setMuted, and read by
     * getMutedRemainTime.
     */
    long mutedTime;                         //禁言到期时间
    private String mutedTip;                //禁言时显示的文字
    private ArrayList<Integer> toolIds = new ArrayList<Integer>();
    private boolean autoTranslate = false;  //是否自动翻译
    private boolean canSendMsg = true;      //是否可以发言
    private String banSendTip;              //禁言文字

    private ChatRoom chatRoom = null;       //群聊信息

    private int unreadTotal = 0;             //未读消息数
    /**
     * Both ids start at -1 until a caller sets them.
     */
    private long unreadId = -1;             //未读消息id
    private long atId = -1;                 //艾特自己消息id

    public boolean isSelected = false;      //是否处于勾选状态
    public int deleteMode = 0;

    private String editDraft = "";          //上次草稿
    /**
     * Set from System.currentTimeMillis by both send methods, so it holds milliseconds while
     * message timestamps hold seconds.
     */
    public long lastSendTime;               //上一条消息发送时间

    private AllianceAnnonce allianceAnnonce = null;

    private int giftIcon = 0;
    private int specialGiftIcon;

    @Deprecated
    private String channelTip;

    /**
     * Any exception in parsing is caught and logged, and the method then returns null, so callers
     * must handle null. Flags are true only when the JSON value is exactly 1 (a value of 2 reads
     * as false), except can_send_msg, which defaults to 1 and so is true when absent.
     * showUnreadTag is always forced to false here, whatever the JSON holds. Missing gift icons
     * become -1 rather than the field default of 0, and the channel id falls back to -3.
     */
    public static ChatChannel parseJSON(JSONObject json){
        try{
            ChatChannel channel = new ChatChannel();
            channel.setChannelId(json.optLong("channel_id",-3));
            channel.setChannelType(json.optInt("channel_type",CHANNEL_TYPE_PRIVATE));
            channel.setChannelName(json.optString("channel_name",""));
            channel.setLegionName(json.optString("legion_name",""));
            channel.setChannelIcon(json.optString("channel_icon",""));
            channel.setAllianceSymbol(json.optString("alliance_symbol",""));
            channel.setChannelTip(json.optString("channel_tip",""));

            channel.setTop(json.optInt("is_top",0) == 1);
            channel.setShowLegionName(json.optInt("show_legion_name",0) == 1);
            channel.setNoDisturb(json.optInt("no_disturb",0) == 1);
            channel.setShowUnreadTag(false);

            channel.setMuted(json.optInt("muted",0) == 1,json.optLong("muted_time",0));
            channel.setMutedTip(json.optString("muted_tip",""));
            JSONArray array = json.optJSONArray("tool_ids");
            // toolIds keeps its empty default list when tool_ids is absent; it is replaced only
            // when the array is present.
            if (array != null){
                ArrayList<Integer> toolIds = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    toolIds.add(array.optInt(i));
                }
                channel.setToolIds(toolIds);
            }
            channel.setCanSendMsg(json.optInt("can_send_msg",1) == 1);
            channel.setBanSendTip(json.optString("ban_send_tip",""));

            channel.setGiftIcon(json.optInt("gift_icon",-1));
            channel.setSpecialGiftIcon(json.optInt("special_gift_icon",-1));

            JSONObject chatRoomJson = json.optJSONObject("chat_room");
            // chatRoom stays null for channels without a chat_room object, so getChatRoom may
            // return null.
            if (chatRoomJson != null){
                channel.setChatRoom(ChatRoom.parseJSON(chatRoomJson));
            }
            channel.setShowServerName(json.optInt("show_server_name",0) == 1);
            return channel;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only for the private (2), group (3) and GM (5) codes; world, alliance, activity and
     * season return false.
     */
    public static boolean isPrivateChannel(int type){
        return type == ChatChannel.CHANNEL_TYPE_PRIVATE
                || type == ChatChannel.CHANNEL_TYPE_GROUP
                || type == ChatChannel.CHANNEL_TYPE_GM;
    }

    /**
     * Returns 0 when the channel has no messages; otherwise the last message's timestamp, which
     * the send methods store in seconds.
     */
    public long getTime() {
        ChatMessage chatMessage = getLastMsg();
        if (chatMessage == null) {
            return 0;
        }
        return chatMessage.getTimeStamp();
    }

    /**
     * Fetched fresh from ChatMessageUtils on every call; this class caches nothing.
     */
    public ArrayList<ChatMessage> getMessageList() {
        return ChatMessageUtils.getMsgListByChannelId(channelId);
    }

    public MessageContentParser getLastMsgContentParser() {
        ChatMessage chatMessage = getLastMsg();
        if (chatMessage == null) {
            return null;
        }
        return chatMessage.getContentParser();
    }


    /**
     * Returns null for channel id -1, a null list or an empty list; otherwise the element at the
     * end of the list is taken as the latest.
     */
    public ChatMessage getLastMsg() {
        if (channelId == -1) {
            return null;
        }
        ArrayList<ChatMessage> msgList = getMessageList();
        if (msgList == null) {
            return null;
        }
        if (msgList.size() == 0) {
            return null;
        }
        return msgList.get(msgList.size() - 1);
    }

    /**
     * Scans from the end of the list backward, so with duplicate chat ids the highest index wins.
     * Returns -1 and logs when there is no match, including for an empty list.
     */
    public int findIndexFromId(long chatId){

        int index = -1;
        for (int i = getMessageList().size()-1; i >= 0; i--) {
            if (getMessageList().get(i).getChatId() == chatId){
                index = i;
                break;
            }
        }

        if (index == -1){
            ChatUtils.log("findIndexFromId: " + "index is -1," + "chatId: " + chatId);
        }

        return index;
    }

    /**
     * Looks up by index via findIndexFromId, so a missing id gives null instead of an exception.
     */
    public ChatMessage getChatMessageFromId(long chatId){
        int index = findIndexFromId(chatId);
        if (index == -1){
            return null;
        }

        else return getMessageList().get(index);
    }

    /**
     * Builds an image message whose text content is a bracketed, translated emoticon label, so
     * views that show only text still have something to display.
     */
    public void userSendEmoticon(ImageMessage imageMessage){
        lastSendTime = System.currentTimeMillis();

        ChatMessage message = new ChatMessage();
        message.setChannelId(channelId);
        message.setChatType(ChatMessage.IMAGE_MESSAGE);
        message.setImageMessage(imageMessage);
        // Milliseconds to seconds by integer division: 1,700,000,123,456 ms becomes 1,700,000,123.
        message.setTimeStamp(lastSendTime / 1000);
        message.setChatProfile(ChatResourceUtils.getCurProfile());
        message.setChatContent("[" + ChatTranslation.getMessage("EMOTICON_MESSAGE") + "]");

        ChatMessageUtils.sendTempMessage(message);
    }

    //用户发送消息
    public void userSendMessage(String chatContent){
        lastSendTime = System.currentTimeMillis();

        ChatMessage message = new ChatMessage();
        message.setChatType(ChatMessage.TEXT_MESSAGE);
        message.setChannelId(channelId);
        message.setChatProfile(ChatResourceUtils.getCurProfile());
        message.setChatContent(chatContent);

        if(ChatChannelUtils.refMessage != null){
            message.setRefMessage(ChatChannelUtils.refMessage);
            // The reply is attached first and then CLEAR_REF_MESSAGE is posted so that listeners
            // can drop the pending reply after this send.
            EventBus.getDefault().postMessage(EventCode.CLEAR_REF_MESSAGE, null);
        }

        if(ChatChannelUtils.atNameArray.size() > 0){
            // The shared list object itself is passed, not a copy built here.
            message.setAtNames(ChatChannelUtils.atNameArray);
        }

        message.setTimeStamp(lastSendTime / 1000);//秒
        // Runs last, after the content, reply and @-names are all set on the message.
        message.changeContentToHTML();

        ChatMessageUtils.sendTempMessage(message);
    }

    public String getAllianceSymbol() {
        if (TextUtils.isEmpty(allianceSymbol)){
            return "";
        }
        if (allianceSymbol.matches("^https?://(.*)")) {
            return allianceSymbol;
        }
        return ChatResourceUtils.getResURL() + allianceSymbol;
    }

    public void setAllianceSymbol(String allianceSymbol) {
        this.allianceSymbol = allianceSymbol;
    }

    public int getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(int giftIcon) {
        this.giftIcon = giftIcon;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelIcon() {
        // Same URL rule as getAllianceSymbol but with the avatar base URL.
        if (TextUtils.isEmpty(channelIcon)) {
            return "";
        }
        if (channelIcon.matches("^https?://(.*)")) {
            return channelIcon;
        }
        return ChatResourceUtils.getAvatarResURL() + channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }


    public String getChannelTip() {
        return channelTip;
    }

    public void setChannelTip(String channelTip) {
        this.channelTip = channelTip;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean isShowUnreadTag() {
        return showUnreadTag;
    }

    public void setShowUnreadTag(boolean showUnreadTag) {
        this.showUnreadTag = showUnreadTag;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted,long time) {
        isMuted = muted;
        mutedTime = time;
    }

    public String getMutedTip() {
        return mutedTip;
    }

    public void setMutedTip(String mutedTip) {
        this.mutedTip = mutedTip;
    }

    public ArrayList<Integer> getToolIds() {
        return toolIds;
    }

    public void setToolIds(ArrayList<Integer> toolIds) {
        this.toolIds = toolIds;
    }

    public boolean isAutoTranslate() {
        return autoTranslate;
    }

    public void setAutoTranslate(boolean autoTranslate) {
        this.autoTranslate = autoTranslate;
    }

    public boolean isCanSendMsg() {
        return canSendMsg;
    }

    public void setCanSendMsg(boolean canSendMsg) {
        this.canSendMsg = canSendMsg;
    }

    public String getBanSendTip() {
        return banSendTip;
    }

    public void setBanSendTip(String banSendTip) {
        this.banSendTip = banSendTip;
    }

    public ChatRoom getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    public long getUnreadId() {
        return unreadId;
    }

    public void setUnreadId(long unreadId) {
        this.unreadId = unreadId;
    }

    public long getAtId() {
        return atId;
    }

    public void setAtId(long atId) {
        this.atId = atId;
    }

    /**
     * mutedTime minus the current clock in milliseconds; this goes negative once that time has
     * passed, and parseJSON sets 0 when muted_time is absent.
     */
    public long getMutedRemainTime(){
        return (mutedTime - System.currentTimeMillis());
    }

    public String getEditDraft() {
        return editDraft;
    }

    public void setEditDraft(String editDraft) {
        this.editDraft = editDraft;
    }

    public boolean isShowServerName() {
        return showServerName;
    }

    public void setShowServerName(boolean showServerName) {
        this.showServerName = showServerName;
    }

    public int getSpecialGiftIcon() {
        return specialGiftIcon;
    }

    public void setSpecialGiftIcon(int specialGiftIcon) {
        this.specialGiftIcon = specialGiftIcon;
    }

    public String getLegionName() {
        return legionName;
    }

    public void setLegionName(String legionName) {
        this.legionName = legionName;
    }

    public boolean isShowLegionName() {
        return showLegionName;
    }

    public void setShowLegionName(boolean showLegionName) {
        this.showLegionName = showLegionName;
    }

    public AllianceAnnonce getAllianceAnnonce() {
        return allianceAnnonce;
    }

    public void setAllianceAnnonce(AllianceAnnonce allianceAnnonce) {
        this.allianceAnnonce = allianceAnnonce;
    }
}
