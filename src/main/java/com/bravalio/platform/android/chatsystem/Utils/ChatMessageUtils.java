/*
 * Keeps a message list for each channel in static maps and connects them to the Unity side through
 * ChatSystem.nativeCallUnity, whose replies come back into the overloads that take a JSONObject.
 * Pushed, history and pulled batches are parsed, sorted with MsgComparator and merged into
 * msgHashMap, and EventBus events then tell views what to redraw. refreshChannelMsg also re-sorts
 * the activity or private channel lists. An outgoing message is first stored under a generated key
 * in tempMsgHashMap and appended to its channel list. When the send reply arrives, the key is
 * matched and the message receives its server chat id.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.ImageMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.RefMessage;
import com.bravalio.platform.android.chatsystem.Utils.Comparator.MsgComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageUtils {
    /**
     * Incremented before each use, so the first key built in sendTempMessage is "tempMsg2".
     */
    private static int tempIndex = 1;

    public static HashMap<String, ChatMessage> tempMsgHashMap = new HashMap<>();   // 临时消息map
    /**
     * Older history goes to the front of each list and new pushes go to the end.
     * getMsgListByChannelId hands out the stored list itself, so views and the merge methods share
     * one instance.
     */
    public static HashMap<Long, ArrayList<ChatMessage>> msgHashMap = new HashMap<>();

    // 刷新消息
    public static void pushMessages(JSONObject jsonObject) {
        // Each History batch returns whether it belongs to the current channel, and UPDATE_MESSAGE
        // is posted once, after the loop. New batches post their own events per entry through
        // addMsg. Any exception, including a non-object entry, ends the rest of the batch, but
        // entries merged before it stay in place.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("messages");
            boolean needSendEvent = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject msgJson = jsonArray.optJSONObject(i);
                if (msgJson.optInt("is_history", 0) == 1) {
                    if (addHistoryMessages(msgJson))
                        needSendEvent = true;
                } else
                    addNewMessages(msgJson);
            }
            if (needSendEvent) {
                EventBus.getDefault().postMessage(EventCode.UPDATE_MESSAGE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addNewMessages(JSONObject jsonObject) {
        // A missing channel_id files the messages under -1.
        long channelId = jsonObject.optLong("channel_id", -1);
        ArrayList<ChatMessage> msgList = msgHashMap.get(channelId);
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        JSONArray jsonArray = jsonObject.optJSONArray("msg_list");
        if (jsonArray != null) {
            ArrayList<ChatMessage> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ChatMessage chatMessage = ChatMessage.parseJSON(jsonArray.optJSONObject(i));
                if (chatMessage != null) {
                    list.add(chatMessage);
                }
            }
            // The sorted batch is appended after the stored entries without being compared with
            // them.
            if (list.size() > 0) {
                Collections.sort(list, new MsgComparator());
                msgList.addAll(list);
            }
            msgHashMap.put(channelId, msgList);
            // msg_num is the raw array length, including entries that parseJSON rejected. For
            // example, 5 entries with 1 unparsable report 5 while only 4 are added. The call also
            // happens when nothing was added.
            addMsg(channelId, jsonArray.length());
        } else {
            // Without msg_list, the map is left as it was and no event is posted.
            ChatUtils.log("addNewMessages: msg_list is null");
        }
    }

    private static boolean addHistoryMessages(JSONObject jsonObject) {
        long channelId = jsonObject.optLong("channel_id", -1);
        boolean isCurChannel = channelId == ChatTabUtils.getCurChannelId();
        ArrayList<ChatMessage> msgList = msgHashMap.get(channelId);
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        JSONArray jsonArray = jsonObject.optJSONArray("msg_list");
        if (jsonArray != null) {
            ArrayList<ChatMessage> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ChatMessage chatMessage = ChatMessage.parseJSON(jsonArray.optJSONObject(i));
                if (chatMessage != null) {
                    list.add(chatMessage);
                }
            }
            if (list.size() > 0) {
                Collections.sort(list, new MsgComparator());
                if (msgList.size() == 0) {
                    msgList.addAll(list);
                } else {
                    // Walks both lists from their newest end. A batch message goes right after
                    // stored message j when its timestamp is not earlier and its chat id is
                    // strictly larger; otherwise j steps back. Inserting at j+1 leaves indices up
                    // to j unchanged, so the next, older batch message is compared with the same
                    // stored one. Example: stored ids 10,20 with times 1,2 and batch 15 (time
                    // 1.5), 25 (time 3) give 10,15,20,25.
                    int i = list.size() - 1;
                    int j = msgList.size() - 1;

                    ChatMessage iMsg = null;
                    ChatMessage jMsg = null;
                    while (i >= 0 && j >= 0) {
                        iMsg = list.get(i);
                        jMsg = msgList.get(j);
                        // Because chat ids must be strictly larger, a batch message equal to a
                        // stored one fails here and ends up further toward the front, so
                        // duplicates are kept rather than dropped.
                        if (iMsg.getTimeStamp() >= jMsg.getTimeStamp() && iMsg.getChatId() > jMsg.getChatId()) {
                            msgList.add(j + 1, iMsg);
                            i--;
                        } else {
                            j--;
                        }
                    }
                    // 剩余更早的历史消息放到最前面
                    if (i >= 0) {
                        // These are the oldest i+1 batch messages that found no stored message to
                        // follow.
                        msgList.addAll(0, list.subList(0, i + 1));
                    }
                }
            }
        }
        msgHashMap.put(channelId, msgList);
        return isCurChannel;
    }

    // 根据channelId获取消息列表
    public static ArrayList<ChatMessage> getMsgListByChannelId(long channelId) {
        // Registering the new empty list makes appends by callers, such as sendTempMessage, land
        // in the map.
        ArrayList<ChatMessage> messageList = msgHashMap.get(channelId);
        if (messageList == null) {
            messageList = new ArrayList<>();
            msgHashMap.put(channelId, messageList);
        }
        return messageList;
    }

    // 清除某channelId对应的消息列表
    public static void removeMsgListByChannelId(long channelId) {
        // A later lookup creates a fresh list, and lists handed out earlier stop receiving
        // updates.
        msgHashMap.remove(channelId);
    }

    /**
     * Only sends the request; the result returns through getTranslation(JSONObject).
     */
    public static void getTranslation(long channelId, long chatId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("channel_id", channelId);
            obj.put("chat_id", chatId);
            ChatSystem.nativeCallUnity("getTranslation", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getTranslation(JSONObject obj) {
        if (obj == null) {
            return;
        }

        // An unknown channel is dropped silently, while a missing message is logged.
        long channelId = obj.optLong("channel_id", -2);
        long chatId = obj.optLong("chat_id", -1);
        String translation = obj.optString("translation", "");
        int isSame = obj.optInt("is_same", 0);

        ChatChannel chatChannel = ChatChannelUtils.getChannelById(channelId);
        if (chatChannel != null) {
            ChatMessage chatMessage = chatChannel.getChatMessageFromId(chatId);
            if (chatMessage != null) {
                chatMessage.setTranslation(translation, isSame == 1);
                chatMessage.changeContentToHTML();
                // Sends is_temp false, so views locate the message by chat id.
                updateOneMsg(channelId, chatId);
            } else {
                ChatUtils.log("getTranslation: chatMessage is null,chatId:" + chatId);
            }
        }
    }

    // 打开红包
    public static void onRedPacketClick(JSONObject obj) {
        // obj must not be null, because there is no guard here as there is in the translation
        // handler.
        long channelId = obj.optLong("channel_id", -2);
        long chatId = obj.optLong("chat_id", -1);
        int isOpen = obj.optInt("is_open", 0);

        ChatChannel chatChannel = ChatChannelUtils.getChannelById(channelId);
        if (chatChannel != null) {
            ChatMessage chatMessage = chatChannel.getChatMessageFromId(chatId);
            if (chatMessage != null) {
                chatMessage.getRedPacket().setIsOpened(isOpen);
                updateOneMsg(channelId, chatId);
            }
        }
    }

    // 更新一条消息
    public static void updateOneMsg(long channelId, long chatId) {
        JSONObject data = new JSONObject();
        try {
            data.put("channel_id", channelId);
            data.put("is_temp", false);
            data.put("chat_id", chatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted whether or not the channel is current, and also when a put above failed and left
        // the payload partial.
        EventBus.getDefault().postMessage(EventCode.UPDATE_ONE_MESSAGE, data);
        refreshChannelMsg(channelId, data);
    }

    // 更新一条消息
    public static void updateOneMsg(long channelId, String key) {
        JSONObject data = new JSONObject();
        try {
            data.put("channel_id", channelId);
            data.put("is_temp", true);
            data.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().postMessage(EventCode.UPDATE_ONE_MESSAGE, data);
        refreshChannelMsg(channelId, data);
    }

    // 添加聊天
    public static void addMsg(long channelId, int socketItemNum) {
        // PUSH_MSG goes only to the current channel, but refreshChannelMsg runs for every channel
        // so the channel lists stay sorted.
        JSONObject data = new JSONObject();
        try {
            data.put("channel_id", channelId);
            data.put("msg_num", socketItemNum);
            // 最后一条聊天信息在当前频道
            if (ChatTabUtils.getCurChannelId() == channelId) {
                EventBus.getDefault().postMessage(EventCode.PUSH_MSG, data);
            }
            refreshChannelMsg(channelId, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 开始刷新频道消息
    public static void refreshChannelMsg(long channelId, JSONObject data) {
        // Activity channels are re-sorted and get REFRESH_ACT_CHANNEL_MESSAGES. Alliance channels
        // get nothing. Every other type is handled as a private channel. An unknown channel id
        // does nothing.
        ChatChannel chatChannel = ChatChannelUtils.getChannelById(channelId);
        if (chatChannel != null) {
            int channelType = chatChannel.getChannelType();
            // 如果是活动的私人频道重新刷新排序，然后再往下
            if (channelType == ChatChannel.CHANNEL_TYPE_ACTIVITY) {
                ChatChannelUtils.sortActivityChannels();
                EventBus.getDefault().postMessage(EventCode.REFRESH_ACT_CHANNEL_MESSAGES, data);
            } else if (channelType != ChatChannel.CHANNEL_TYPE_ALLIANCE) {
                ChatChannelUtils.sortPrivateChannels();
                // 刷新私人频道ListView
                EventBus.getDefault().postMessage(EventCode.UPDATE_ONE_ATTN_CHANNEL, data);
            }
        }
    }

    /**
     * The key must be set before the message enters tempMsgHashMap and before sendMessage, because
     * the key goes out in the request and the reply is matched on it.
     */
    public static void sendTempMessage(ChatMessage tempMsg) {
        tempIndex++;
        String tmpKey = "tempMsg" + tempIndex;
        tempMsg.setKey(tmpKey);
        tempMsg.setReadStatus(1);
        ArrayList<ChatMessage> list = ChatMessageUtils.getMsgListByChannelId(tempMsg.getChannelId());
        list.add(tempMsg);
        // A count of 1 because exactly one local message was appended.
        ChatMessageUtils.addMsg(tempMsg.getChannelId(), 1);
        tempMsgHashMap.put(tmpKey, tempMsg);
        sendMessage(tempMsg);
    }

    /**
     * The reply arrives through sendMessage(JSONObject). For a chat type other than text or image,
     * the call is still made with methodName left empty.
     */
    public static void sendMessage(ChatMessage chatMessage) {
        chatMessage.startSend();
        JSONObject params = new JSONObject();
        try {
            params.put("key", chatMessage.getKey());
            params.put("channel_id", chatMessage.getChannelId());
            RefMessage refMessage = chatMessage.getRefMessage();
            if (refMessage != null) {
                params.put("ref_chat_id", refMessage.getRefChatId());
            }

            String methodName = "";
            if (chatMessage.getChatType() == ChatMessage.TEXT_MESSAGE) {
                params.put("content", chatMessage.getChatContent());
                methodName = "sendMessage";
            } else if (chatMessage.getChatType() == ChatMessage.IMAGE_MESSAGE) {
                ImageMessage imageMessage = chatMessage.getImageMessage();
                // Emoticons send their id with is_picture 0, other images send local_url with
                // is_picture 1, and both send width and height.
                if (imageMessage.isEmoticon()) {
                    params.put("id", imageMessage.getId());
                } else {
                    params.put("local_url", imageMessage.getLocalUrl());
                }
                params.put("is_picture", imageMessage.isEmoticon() ? 0 : 1);
                params.put("width", imageMessage.getWidth());
                params.put("height", imageMessage.getHeight());
                methodName = "sendImage";
            }
            ChatSystem.nativeCallUnity(methodName, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the request; the result arrives through pullMessages(JSONObject).
     */
    public static void pullMessages(long channelId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("channel_id", channelId);
            ChatSystem.nativeCallUnity("pullMessages", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sorted batch is prepended as a block, without the interleaving that addHistoryMessages
     * does. chat_size is the raw array length, or 0 when msg_list is absent. REFRESH_COMPLETE is
     * posted for the current channel even when nothing was added.
     */
    public static void pullMessages(JSONObject jsonMessage) {
        try {
            long channelId = jsonMessage.optLong("channel_id", -1);
            JSONArray jsonArray = jsonMessage.optJSONArray("msg_list");
            JSONObject data = new JSONObject();
            data.put("channel_id", channelId);

            if (jsonArray != null) {
                ArrayList<ChatMessage> list = new ArrayList<>();
                data.put("chat_size", jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    ChatMessage chatMessage = ChatMessage.parseJSON(jsonArray.optJSONObject(i));
                    if (chatMessage != null) {
                        list.add(chatMessage);
                    }
                }
                if (list.size() > 0) {
                    Collections.sort(list, new MsgComparator());

                    ArrayList<ChatMessage> msgList = msgHashMap.get(channelId);
                    if (msgList == null) {
                        msgList = new ArrayList<>();
                        msgList.addAll(0, list);
                        msgHashMap.put(channelId, msgList);
                    } else {
                        msgList.addAll(0, list);
                    }
                }

            } else {
                data.put("chat_size", 0);
            }
            if (channelId == ChatTabUtils.getCurChannelId()) {
                EventBus.getDefault().postMessage(EventCode.REFRESH_COMPLETE, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the reply to a message stored by sendTempMessage. A missing chat_id becomes 0. An
     * empty chat_content keeps the local text, and otherwise it replaces the text and rebuilds the
     * HTML. The message object is also in its channel list, so that list sees the change. Removing
     * the key makes a second reply with the same key only log.
     */
    public static void sendMessage(JSONObject json) {
        String key = json.optString("key");
        long chatId = json.optLong("chat_id");
        String chatContent = json.optString("chat_content");
        ChatMessage tempMsg = tempMsgHashMap.get(key);
        if (tempMsg != null) {
            tempMsg.setChatId(chatId);
            if (!chatContent.isEmpty()) {
                tempMsg.setChatContent(chatContent);
                tempMsg.changeContentToHTML();
            }
            tempMsg.onSendSuccess();
            tempMsgHashMap.remove(key);
        } else {
            ChatUtils.log("sendMessage: tempMsg is null,key: " + key);
        }
    }

    public static void reportMessage(long channelId, long chatId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("channel_id", channelId);
            obj.put("chat_id", chatId);
            ChatSystem.nativeCallUnity("reportMessage", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onShareMsgClick(long channelId, long chatId) {
        JSONObject obj = new JSONObject();
        try {
            // -1: the card is not a hero row (see the overload below).
            obj.put("hero_index", -1);
            obj.put("channel_id", channelId);
            obj.put("chat_id", chatId);
            ChatSystem.nativeCallUnity("onShareMsgClick", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onShareMsgClick(int heroIndex, long channelId, long chatId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("hero_index", heroIndex);
            obj.put("channel_id", channelId);
            obj.put("chat_id", chatId);
            ChatSystem.nativeCallUnity("onShareMsgClick", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True while a send started by sendTempMessage has not yet been matched by its reply.
     */
    public static boolean containTmpMsgKey(String key) {
        return tempMsgHashMap.containsKey(key);
    }
}
