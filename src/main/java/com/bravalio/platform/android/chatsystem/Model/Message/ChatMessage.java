/*
 * Holds one chat message decoded from a JSON object, along with the parsed display forms of its
 * text and its local send state. parseJSON fills the common fields and picks at most one
 * sub-message by chat_type. It then attaches any referenced message and calls changeContentToHTML,
 * which reads chatType, atNames, chatProfile, systemIconName and refMessage, so those must be set
 * first. Icon setters turn relative names into full addresses with ChatResourceUtils.getResURL().
 * startSend and onSendSuccess share timeHandler and sendRunnable to move sendStatus between
 * sending, failed and none, and ask ChatMessageUtils.updateOneMsg to refresh the message by
 * channelId and key.
 */
package com.bravalio.platform.android.chatsystem.Model.Message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.Model.ChatProfile;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage.TranslationBtn;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessage {

    private long chatId;
    private int chatType;
    private long channelId;
    private ChatProfile chatProfile;
    private String chatContent;
    private String chatTranslation;
    private MessageContentParser contentParser;
    private MessageContentParser translationParser;
    /**
     * Starts as an empty list, so the @ step in changeContentToHTML still gets a list when the
     * JSON has no at_names.
     */
    private ArrayList<String> atNames = new ArrayList<>();

    private int readStatus;

    private boolean isAtAll = false;
    private long timeStamp;

    private String announceIcon;
    private String systemIconName;
    private String noticeIcon;

    // sub message
    private RedPacket redPacket;
    private ShareMessage shareMessage;
    private ImageMessage imageMessage;
    private QueueMessage queueMessage;
    private HeroMessage heroMessage;
    private FightMessage fightMessage;
    private RefMessage refMessage;
    private MessageContentParser refMsgTextParser;
    /**
     * Passed with channelId to ChatMessageUtils.updateOneMsg whenever the send state changes.
     */
    private String key;

    public MessageContentParser getContentParser() {
        return contentParser;
    }

    public MessageContentParser getTranslationParser() {
        return translationParser;
    }

    public MessageContentParser getRefMsgTextParser() {
        return refMsgTextParser;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        // Types above TYPE_INDEX fall back to TEXT_MESSAGE: 9 is stored as 0, while 7 and negative
        // values are kept as given.
        if (chatType > TYPE_INDEX) {
            this.chatType = TEXT_MESSAGE;
        } else {
            this.chatType = chatType;
        }
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public ChatProfile getChatProfile() {
        return chatProfile;
    }

    public void setChatProfile(ChatProfile chatProfile) {
        this.chatProfile = chatProfile;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getChatTranslation() {
        return chatTranslation;
    }

    public void setChatTranslation(String chatTranslation) {
        this.chatTranslation = chatTranslation;
    }

    public ArrayList<String> getAtNames() {
        return atNames;
    }

    public void setAtNames(ArrayList<String> atNames) {
        this.atNames = atNames;
    }

    public boolean isAtAll() {
        return isAtAll;
    }

    public void setAtAll(boolean atAll) {
        isAtAll = atAll;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAnnounceIcon() {
        return announceIcon;
    }

    public void setAnnounceIcon(String announceIcon) {
        if (!TextUtils.isEmpty(announceIcon)) {
            if (announceIcon.matches("^https?://(.*)")) {
                this.announceIcon = announceIcon;
            } else {
                this.announceIcon = ChatResourceUtils.getResURL() + announceIcon;
            }
        } else {
            this.announceIcon = "";
        }
    }

    public RedPacket getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(ShareMessage shareMessage) {
        this.shareMessage = shareMessage;
    }

    public ImageMessage getImageMessage() {
        return imageMessage;
    }

    public void setImageMessage(ImageMessage imageMessage) {
        this.imageMessage = imageMessage;
    }

    public QueueMessage getQueueMessage() {
        return queueMessage;
    }

    public void setQueueMessage(QueueMessage queueMessage) {
        this.queueMessage = queueMessage;
    }

    public FightMessage getFightMessage() {
        return fightMessage;
    }

    public void setFightMessage(FightMessage fightMessage) {
        this.fightMessage = fightMessage;
    }

    public RefMessage getRefMessage() {
        return refMessage;
    }

    public void setRefMessage(RefMessage refMessage) {
        this.refMessage = refMessage;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * Local send states. NONE is the initial value and the state after onSendSuccess, SENDING is
     * set by startSend, and FAILED is set by its timeout.
     */
    public static final int SEND_STATUS_NONE = 0;
    public static final int SEND_STATUS_SENDING = 1;
    public static final int SEND_STATUS_FAILED = 2;

    private int sendStatus = SEND_STATUS_NONE;

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Created lazily by startSend and reused by later calls and by onSendSuccess.
     */
    private Handler timeHandler;

    /**
     * Starts as UNLOAD, becomes CLOSE when parseJSON finds a translation in the JSON, and becomes
     * OPEN after setTranslation.
     */
    public int translationStatus = TranslationBtn.UNLOAD;
    /**
     * Equals FIGHT_MESSAGE, the highest type value; setChatType replaces anything above it with
     * TEXT_MESSAGE.
     */
    public static final int TYPE_INDEX = 7;
    public static final int RED_PACKET = 1;
    public static final int IMAGE_MESSAGE = 3;
    public static final int QUEUE_MESSAGE = 4;
    public static final int SHARE_MESSAGE = 2;
    public static final int TEXT_MESSAGE = 0;
    public static final int SYSTEM_MESSAGE = 5;
    public static final int HERO_SHARE = 6;
    public static final int FIGHT_MESSAGE = 7;

    /**
     * Missing ids default to -1, time_stamp to 0 and strings to "". Any exception is printed and
     * null is returned, so callers must handle a null result.
     */
    public static ChatMessage parseJSON(JSONObject data) {
        try {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatId(data.optLong("chat_id", -1));
            // The raw chat_type stays in this local, and the sub-message branch below tests it
            // rather than the clamped value: a type of 9 is stored as TEXT_MESSAGE and matches no
            // branch.
            int chatType = data.optInt("chat_type", 0);
            chatMessage.setChatType(chatType);
            chatMessage.setChannelId(data.optLong("channel_id", -1));

            ChatProfile chatProfile = ChatProfile.parseJSON(data.optJSONObject("chat_profile"));
            // chatProfile is left null when the profile cannot be parsed.
            if (chatProfile != null) {
                chatMessage.setChatProfile(chatProfile);
            }
            chatMessage.setChatContent(data.optString("chat_content", ""));
            String translation = data.optString("chat_translation", "");
            // A translation already present in the JSON makes the status CLOSE instead of UNLOAD.
            if (!TextUtils.isEmpty(translation)) {
                chatMessage.translationStatus = TranslationBtn.CLOSE;
            }
            chatMessage.setChatTranslation(translation);

            JSONArray atList = data.optJSONArray("at_names");
            if (atList != null) {
                ArrayList<String> atArray = new ArrayList<>();
                // Reads each entry with optString, keeping order and count one to one with the
                // JSON array.
                for (int i = 0; i < atList.length(); ++ i) {
                    atArray.add(atList.optString(i));
                }
                chatMessage.setAtNames(atArray);
            }

            // Only an exact 1 counts as true; 0, 2 or a missing key give false.
            chatMessage.setAtAll((data.optInt("is_at_all", 0) == 1));
            chatMessage.setTimeStamp(data.optLong("time_stamp", 0));
            chatMessage.setAnnounceIcon(data.optString("announce_icon", ""));
            chatMessage.setSystemIconName(data.optString("system_icon_name", ""));
            chatMessage.setNoticeIcon(data.optString("notice_icon", ""));

            // At most one sub-message is filled, chosen by type; TEXT_MESSAGE, SYSTEM_MESSAGE and
            // unknown types get none.
            if (chatType == RED_PACKET) {
                RedPacket redPacket = RedPacket.parseJSON(data.optJSONObject("red_packet"));
                if (redPacket != null) {
                    chatMessage.setRedPacket(redPacket);
                }
            } else if (chatType == SHARE_MESSAGE) {
                ShareMessage shareMessage = ShareMessage.parseJSON(data.optJSONObject("share_message"));
                if (shareMessage != null) {
                    chatMessage.setShareMessage(shareMessage);
                }
            } else if (chatType == IMAGE_MESSAGE) {
                ImageMessage imageMessage = ImageMessage.parseJSON(data.optJSONObject("image_message"));
                if (imageMessage != null) {
                    chatMessage.setImageMessage(imageMessage);
                }
            } else if (chatType == QUEUE_MESSAGE) {
                QueueMessage queueMessage = QueueMessage.parseJSON(data.optJSONObject("queue_message"));
                if (queueMessage != null) {
                    chatMessage.setQueueMessage(queueMessage);
                }
            } else if (chatType == HERO_SHARE) {
                HeroMessage heroMessage = HeroMessage.parseJSON(data.optJSONObject("hero_message"));
                if (heroMessage != null) {
                    chatMessage.setHeroMessage(heroMessage);
                }
            } else if (chatType == FIGHT_MESSAGE) {
                // Unlike the other branches, the JSON object is null-checked here, and the
                // parser's result is set even when it is null (when either side object is
                // missing).
                JSONObject fightSource = data.optJSONObject("fight_message");
                if (fightSource != null) {
                    FightMessage fightMessage = FightMessage.parseFightMessage(fightSource);
                    chatMessage.setFightMessage(fightMessage);
                }
            }

            // The referenced message is read for every type, not only for the branches above.
            RefMessage refMessage = RefMessage.parseJSON(data.optJSONObject("ref_message"));
            if (refMessage != null) {
                chatMessage.setRefMessage(refMessage);
            }

            // Runs last because it reads the type, names, profile, icon and referenced message set
            // above.
            chatMessage.changeContentToHTML();
            return chatMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds up to three parsers: for the content, the translation and the referenced message. An
     * empty source leaves that parser as it was, which is null on a fresh message.
     */
    public void changeContentToHTML() {
        if (!TextUtils.isEmpty(chatContent)) {
            contentParser = new MessageContentParser(chatContent);
            // Only TEXT_MESSAGE content goes through banRawHtml; other types keep their markup
            // through the chain.
            if (chatType == TEXT_MESSAGE) {
                contentParser.banRawHtml();
            }
            // The order is fixed: new lines, emoji, @ names coloured with the sender's
            // getAtColor(), URLs, then the system icon, whose name setSystemIconName has already
            // turned into a full address.
            contentParser.doNewLine().doEmoji().doAt(atNames, chatProfile.getAtColor()).doUrl().doSystemIcon(systemIconName);
        }
        if (!TextUtils.isEmpty(chatTranslation)) {
            translationParser = new MessageContentParser(chatTranslation);
            // Translations always go through banRawHtml and skip the URL and system-icon steps.
            translationParser.banRawHtml().doNewLine().doEmoji().doAt(atNames, chatProfile.getAtColor());
        }

        if (refMessage != null) {
            // Name X and content Y give "X: Y"; only X is passed to doAt, coloured with
            // getRefNameColor().
            refMsgTextParser = new MessageContentParser(refMessage.getName() + ": " + refMessage.getContent());
            ArrayList<String> temp = new ArrayList<>();
            temp.add(refMessage.getName());
            refMsgTextParser.banRawHtml().doNewLine().doEmoji().doAt(temp, refMessage.getRefNameColor()).doUrl();
        }
    }

    /**
     * Compares profile ids with ChatResourceUtils.getCurProfile(); a message with no profile
     * counts as not from the user.
     */
    public boolean isFromUser() {
        if (this.chatProfile == null) {
            return false;
        }
        if (this.chatProfile.getProfileId() == ChatResourceUtils.getCurProfile().getProfileId()) {
            return true;
        }
        return false;
    }

    /**
     * With isTrans2Orginal true, the original content is copied in and the argument is ignored.
     * Either way, only the string and the status change; the parsers keep what changeContentToHTML
     * last built.
     */
    public void setTranslation(String translation, boolean isTrans2Orginal) {
        translationStatus = TranslationBtn.OPEN;
        if (!isTrans2Orginal) {
            chatTranslation = translation;
        } else {
            chatTranslation = chatContent;
        }
    }

    public void startSend() {
        setSendStatus(SEND_STATUS_SENDING);

        if (timeHandler == null) {
            // Bound to the looper of the thread that first calls startSend, so the timeout later
            // runs on that thread.
            timeHandler = new Handler(Looper.myLooper());
        }

        // mark the message as failed if no success arrives within 5 seconds
        sendRunnable = new Runnable() {
            @Override
            public void run() {
                // Each call replaces sendRunnable. An older runnable that is still posted acts
                // only if the status is still SENDING, so it does nothing after onSendSuccess has
                // reset it.
                if (getSendStatus() == SEND_STATUS_SENDING) {
                    setSendStatus(SEND_STATUS_FAILED);
                    ChatMessageUtils.updateOneMsg(channelId, key);
                }
            }
        };

        // 5000 ms after this call, a message still in SENDING becomes FAILED and is refreshed.
        timeHandler.postDelayed(sendRunnable, 5000);
    }

    /**
     * Needs an earlier startSend, which creates timeHandler. Only the latest sendRunnable is
     * removed; the status reset then stops any older one from marking the message failed.
     */
    public void onSendSuccess() {
        timeHandler.removeCallbacks(sendRunnable);
        setSendStatus(SEND_STATUS_NONE);
        ChatMessageUtils.updateOneMsg(channelId, key);
    }

    private Runnable sendRunnable;

    public HeroMessage getHeroMessage() {
        return heroMessage;
    }

    public void setHeroMessage(HeroMessage heroMessage) {
        this.heroMessage = heroMessage;
    }

    public String getSystemIconName() {
        return systemIconName;
    }

    public void setSystemIconName(String systemIconName) {
        // Resolved the same way as announceIcon. changeContentToHTML passes the stored value to
        // doSystemIcon, so it must be set before that call.
        if (TextUtils.isEmpty(systemIconName)) {
            this.systemIconName = "";
        } else if (systemIconName.matches("^https?://(.*)")) {
            this.systemIconName = systemIconName;
        } else {
            this.systemIconName = ChatResourceUtils.getResURL() + systemIconName;
        }
    }

    public String getNoticeIcon() {
        return noticeIcon;
    }

    public void setNoticeIcon(String noticeIcon) {
        if (TextUtils.isEmpty(noticeIcon)) {
            this.noticeIcon = "";
        } else if (noticeIcon.matches("^https?://(.*)")) {
            this.noticeIcon = noticeIcon;
        } else {
            this.noticeIcon = ChatResourceUtils.getResURL() + noticeIcon;
        }
    }
}
