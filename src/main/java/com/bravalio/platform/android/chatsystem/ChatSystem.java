/*
 * Connects a Unity game to an Android chat overlay. Unity sends a URI-encoded JSON command to
 * callNative, which hands its params to the chat utility classes or posts them as events on the
 * shared EventBus. User actions go back through nativeCallUnity as a JSON string. All state is
 * static: startChatSystem sets the single ChatMainView and Constant.activity. It must run before
 * the show, hide, channel and animation calls, since those use both without null checks. Showing
 * the chat switches the window to ADJUST_NOTHING, and hiding or closing restores ADJUST_RESIZE
 * only below Android R.
 */
package com.bravalio.platform.android.chatsystem;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.MockEnv.MockEnv;
import com.bravalio.platform.android.chatsystem.Model.Channel.AllianceAnnonce;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatEmoticonUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.keyboard.KeyboardUtils;
import com.bravalio.platform.android.chatsystem.Widget.ChatViewUtils;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.ChatImagePreviewer;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSystem {

    /**
     * Logged by initChatSystem on every init, so it shows which chat build is running.
     */
    private static String CHAT_VERSION = "1.241010.1";
    /**
     * The one overlay view that every static method works on; it stays null until startChatSystem
     * runs.
     */
    public static ChatMainView mChatMainView;
    /**
     * When true, nativeCallUnity also forwards each outgoing message to MockEnv's callServer, in
     * addition to Unity.
     */
    public static boolean devMode = false;

    /**
     * The start: the host calls it once from its activity. The chat view is added over the
     * activity's content, hidden until showOrHideChatView. A start on a recreated activity
     * first drops the bus listeners of the earlier screen, as clearAndInit does.
     */
    public static void startChatSystem(Activity activity) {
        EventBus.getDefault().clear();
        Constant.activity = activity;
        mChatMainView = new ChatMainView(activity);
        initChatSystem(activity);
        mChatMainView.setVisibility(View.GONE);
        activity.addContentView(mChatMainView, ChatMainView.fl);
    }

    /**
     * Logs the version, re-initialises the view only if it already exists, then prepares the image
     * previewer with the activity. startChatSystem builds the view first, so its initView runs
     * here.
     */
    public static void initChatSystem(Activity activity) {
        ChatUtils.log("Chat System Version: " + CHAT_VERSION);
        if (mChatMainView != null) {
            mChatMainView.initView();
        }
        ChatImagePreviewer.init(activity);
    }

    // Unity call android
    public static void callNative(String content) {
        // Expects the shape {"method": name, "params": {...}} after percent-decoding.
        String decodeContent = Uri.decode(content);
        try {
            JSONObject jsonObject = new JSONObject(decodeContent);
            // optString yields an empty string when "method" is missing, so the command matches no
            // case. params may be null, and a handler that reads it then throws, which the catch
            // below logs.
            String method = jsonObject.optString("method");
            JSONObject params = jsonObject.optJSONObject("params");
            ChatUtils.log("call native: method -->" + method);
            ChatUtils.log("call native: " + jsonObject);
            // The switch has no default branch, so an unknown method name is dropped without any
            // log beyond the two lines above.
            switch (method) {
                case "setChatResources":
                    ChatResourceUtils.setChatResources(params);
                    break;
                case "addChannels":
                    ChatChannelUtils.addChannels(params);
                    break;
                case "setChatTabs":
                    ChatTabUtils.setChatTabs(params);
                    break;
                case "pushMessages":
                    ChatMessageUtils.pushMessages(params);
                    break;
                case "deleteChannels":
                    ChatChannelUtils.batchDeleteChannels(params);
                    break;
                case "setTopChannel":
                    ChatChannelUtils.setTopChannel(params);
                    break;
                case "updateUnreadInfo":
                    ChatChannelUtils.updateUnreadInfo(params);
                    break;
                case "getTranslation":
                    ChatMessageUtils.getTranslation(params);
                    break;
                case "onRedPacketClick":
                    ChatMessageUtils.onRedPacketClick(params);
                    break;
                case "pullMessages":
                    ChatMessageUtils.pullMessages(params);
                    break;
                case "sendMessage":
                    ChatMessageUtils.sendMessage(params);
                    break;
                case "atPlayer":
                    ChatChannelUtils.atPlayer(params);
                    break;
                case "addEmoticon":
                    ChatEmoticonUtils.addEmoticon(params);
                    break;
                case "setDefaultEmojis":
                    ChatEmoticonUtils.setDefaultEmojis(params);
                    break;
                case "updateDisturbStatus":
                    ChatChannelUtils.updateDisturbStatus(params);
                    break;
                case "changeChannel":
                    changeChannel(params);
                    break;
                case "updateGiftIcon":
                    ChatChannelUtils.updateGiftIcon(params);
                    break;
                // Unity's "clearAndInit" command maps to clear(), which empties all caches and
                // rebuilds the view.
                case "clearAndInit":
                    clear();
                    break;
                case "setChatProfile":
                    ChatResourceUtils.setChatProfile(params);
                    break;
                case "showGMInLoading":
                    showGMInLoading(params);
                    break;
                case "showOrHideChatView":
                    showOrHideChatView();
                    break;
                case "setMutedChannels":
                    setMutedChannels(params);
                    break;
                case "setChatTranslation":
                    ChatTranslation.setChatTranslation(params);
                    break;
                // Tip and marquee requests are not handled here; their params go unchanged to the
                // bus listeners.
                case "showTipView":
                    EventBus.getDefault().postMessage(EventCode.SHOW_TOAST_VIEW, params);
                    break;
                case "showMarqueeView":
                    EventBus.getDefault().postMessage(EventCode.SHOW_MARQUEE_VIEW, params);
                    break;
                case "setChatStatus":
                    ChatStatus.setChatStatus(params);
                    break;
                case "startRadarAnimation":
                    startRadarAnimation(params);
                    break;
                case "stopRadarAnimation":
                    stopRadarAnimation();
                    break;
                case "setAllianceAnnonce":
                    setAllianceAnnonce(params);
                    break;
                case "setAllianceAnnonceTranslation":
                    setAllianceAnnonceTranslation(params);
                    break;
            }
        } catch (Exception e) {
            // Any parse or handler exception stops here and never reaches Unity; it is written to
            // the SDK log as well as printed.
            SDKLog.writeExceptionLog(e);
            e.printStackTrace();
        }
    }

    private static void stopRadarAnimation() {
        mChatMainView.stopRadarAnimation();
    }

    /**
     * The type is passed on as given, or as an empty string when the key is absent.
     */
    private static void startRadarAnimation(JSONObject params) {
        String type = params.optString("type");
        mChatMainView.startRadarAnimation(type);
    }

    private static void setAllianceAnnonce(JSONObject params) {
        // The announcement is parsed from the raw params, and storing it is left to
        // ChatChannelUtils.
        AllianceAnnonce allianceAnnonce = AllianceAnnonce.parseFromJSON(params);
        ChatChannelUtils.setAllianceAnnonce(allianceAnnonce);

    }

    private static void setAllianceAnnonceTranslation(JSONObject params) {
        try {
            // An absent key gives an empty translation rather than null.
            String translation = params.optString("translation", "");
            ChatChannelUtils.setAllianceAnnonceTranslation(translation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideMarqueeTipView() {
        // Sent with a null payload, so listeners must not read params for this code.
        EventBus.getDefault().postMessage(EventCode.HIDE_MARQUEE_TIP, null);
    }

    public static void resumeMarqueeTipView() {
        // Reuses the same show event that showChatSystem posts, with no params.
        EventBus.getDefault().postMessage(EventCode.SHOW_MARQUEE_VIEW, null);
    }

    /**
     * Each entry has the form {channel_id, muted, muted_time}. Only muted == 1 mutes; any other
     * value unmutes. Channels not in the cache are skipped, and a missing or empty array does
     * nothing. For example, with current channel 42 and [{channel_id:42, muted:1,
     * muted_time:600}], channel 42 gets setMuted(true, 600) and CHANGE_CURRENT_CHANNEL is posted.
     */
    public static void setMutedChannels(JSONObject params) {
        JSONArray mutedChannels = params.optJSONArray("channels");
        if (mutedChannels != null && mutedChannels.length() > 0) {
            long curChannelId = ChatTabUtils.getCurChannelId();
            boolean isCurMuted = false;
            for (int i = 0; i < mutedChannels.length(); i++) {
                JSONObject channelInfo = mutedChannels.optJSONObject(i);
                if (channelInfo != null) {
                    long channelId = channelInfo.optLong("channel_id", -1);
                    int muted = channelInfo.optInt("muted", 0);
                    long mutedTime = channelInfo.optLong("muted_time", 0);
                    if (channelId == curChannelId) {
                        isCurMuted = true;
                    }
                    ChatChannel channel = ChatChannelUtils.getChannelById(channelId);
                    if (channel != null) {
                        channel.setMuted(muted == 1, mutedTime);
                    }
                }
            }
            // The refresh event is posted at most once, after the loop, however many entries match
            // the current channel.
            if (isCurMuted) {
                EventBus.getDefault().postMessage(EventCode.CHANGE_CURRENT_CHANNEL, null);
            }
        }
    }

    /**
     * Empties the message, channel, mention and emoticon caches and resets the quoted message. It
     * then drops the bus listeners before initView. That order matters: clearing the bus after
     * initView would also remove whatever initView sets up.
     */
    private static void clear() {
        ChatMessageUtils.msgHashMap.clear();
        ChatMessageUtils.tempMsgHashMap.clear();
        ChatChannelUtils.channelHashMap.clear();
        ChatChannelUtils.activityChannels.clear();
        ChatChannelUtils.privateChannels.clear();
        ChatChannelUtils.atNameArray.clear();
        ChatChannelUtils.refMessage = null;
        // clear handler tasks
        EventBus.getDefault().clear();
        // clear emoji
        ChatEmoticonUtils.emoticonGroups.clear();
        ChatEmoticonUtils.emoticonGroupMap.clear();
        ChatEmoticonUtils.emoticonGroupIdList.clear();
        ChatEmoticonUtils.emojiIds.clear();
        ChatEmoticonUtils.emojiGroup = null;
        // 清空后，重置chatMainView
        mChatMainView.initView();
    }

    public static void changeChannel(JSONObject params) {
        // A missing channel_id becomes -3, and -1 marks the temporary channel. The tab position is
        // looked up before branching, because both branches send it in the CHANGE_TAB payload.
        long channelID = params.optLong("channel_id", -3);
        int tabPosition = ChatTabUtils.getTabPosition(channelID);
        JSONObject extra = new JSONObject();
        try {
            extra.put("tabPosition", tabPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The temporary channel needs no cache lookup. The tab switches, hide_tab is stored and
        // the current id becomes -1.
        if (channelID == -1) { //openTempChannel
            EventBus.getDefault().postMessage(EventCode.CHANGE_TAB, extra);
            ChatViewUtils.hideTab = params.optInt("hide_tab", 0);
            ChatTabUtils.setCurChannelId(-1);
        } else {
            ChatChannel channel = ChatChannelUtils.getChannelById(channelID);
            // An unknown id returns before any event is posted, so the view stays on its current
            // channel.
            if (channel == null) {
                return;
            }
            // The unread tag is cleared only when the target differs from the channel already
            // open.
            if (ChatTabUtils.getCurChannel() != channel) {
                channel.setShowUnreadTag(false);
            }
            // openPrivateChatChannel
            // change private channel when tab selected
            int channelType = channel.getChannelType();
            if (channelType == ChatChannel.CHANNEL_TYPE_ACTIVITY) {
                EventBus.getDefault().postMessage(EventCode.UPDATE_ACTIVITY_SELECTED, null);
                // Rebinds the tab at tabPosition to this activity channel. This assumes the
                // position is a valid index into chatTabs. Activity channels do not change the
                // current channel id.
                ChatTabUtils.chatTabs.get(tabPosition).setChannelId(channelID);
                EventBus.getDefault().postMessage(EventCode.UPDATE_TAB_UNREAD_TAG, params);
            }
            EventBus.getDefault().postMessage(EventCode.CHANGE_TAB, extra);
            // Only private, group and GM channels update the unread icon and hide_tab and become
            // the current channel. This happens after CHANGE_TAB has been posted.
            if (channelType == ChatChannel.CHANNEL_TYPE_PRIVATE ||
                    channelType == ChatChannel.CHANNEL_TYPE_GROUP ||
                    channelType == ChatChannel.CHANNEL_TYPE_GM) {
                // openChannel
                EventBus.getDefault().postMessage(EventCode.SHOW_OR_HIDE_UNREAD_ICON, params);
                EventBus.getDefault().postMessage(EventCode.UPDATE_TAB_UNREAD_TAG, null);
                ChatViewUtils.hideTab = params.optInt("hide_tab", 0);
                ChatTabUtils.setCurChannelId(channelID);
            }
        }
    }

    /**
     * Makes no local change. It only sends {"channel_id": id} to Unity as a changeChannel request.
     */
    public static void changeChannel(long channelID) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallUnity("changeChannel", params);
    }

    public static void closeAllianceAnnonce() {
        // Sends an empty params object, so Unity receives {"method": "closeAnnonce", "params":
        // {}}.
        nativeCallUnity("closeAnnonce", new JSONObject());
    }

    public static void getAllianceAnnonceTranslation() {
        // The translated text comes back through the setAllianceAnnonceTranslation command.
        nativeCallUnity("getAnnonceTranslation", new JSONObject());
    }

    /**
     * Wraps the call as {"method": ..., "params": ...} and delivers it to the Unity object
     * "XYDSDK", method "ChatCallFunc". With null params, org.json's put removes the key, so
     * closeChatSystem sends only {"method":"closeChatSystem"}.
     */
    public static void nativeCallUnity(String method, JSONObject params) {
        try {
            JSONObject send = new JSONObject();
            send.put("method", method);
            send.put("params", params);
            ChatUtils.log("call unity: " + send.toString());
            UnityPlayer.UnitySendMessage("XYDSDK", "ChatCallFunc", send.toString());
            if (devMode) {
                MockEnv.getDefault().callServer(send.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the provider only if both the view and the provider exist; otherwise it does
     * nothing.
     */
    public static void onDestroy() {
        if (mChatMainView != null &&
                mChatMainView.provider != null) {
            mChatMainView.provider.dismiss();
        }
    }

    /**
     * View.isShown is also false when an ancestor is hidden, so this reflects real on-screen
     * visibility, not only this view's flag.
     */
    public static boolean isShown() {
        return mChatMainView != null && mChatMainView.isShown();
    }

    /**
     * Builds {"alert_msg": text, "default": 1} and posts it the same way as Unity's showTipView
     * command.
     */
    public static void showTipView(String alert_msg) {
        try {
            JSONObject params = new JSONObject();
            params.put("alert_msg", alert_msg);
            params.put("default", 1);
            EventBus.getDefault().postMessage(EventCode.SHOW_TOAST_VIEW, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sounds are played by Unity; these helpers only report the button type through onButtonClick.
     */
    public static void normalSound() {
        onButtonClick("normal_sound");
    }

    public static void tabSound() {
        onButtonClick("tab_sound");
    }

    public static void onButtonClick(String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallUnity("onButtonClick", params);
    }

    // 资源加载页面显示GM
    public static void showGMInLoading(JSONObject params) {
        // A missing id becomes -3. The flag and the current channel are set before the view is
        // shown.
        long channelID = params.optLong("channel_id", -3);
        ChatViewUtils.isShowGMInLoading = true;
        ChatTabUtils.setCurChannelId(channelID);
        showChatSystem();
    }

    /**
     * Hides the view and the keyboard. Below Android R it restores ADJUST_RESIZE, which
     * showChatSystem had replaced; on R and later the mode is left as it is.
     */
    public static void hideChatSystem() {
        mChatMainView.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        Constant.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Log.e("xydSDK", "setSoftInputAdjustResize");
    }

    /**
     * Does not hide the view itself. It hides the keyboard and asks Unity to close, sending null
     * params.
     */
    public static void closeChatSystem() {
        KeyboardUtils.hideKeyboard();
        nativeCallUnity("closeChatSystem", null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        Constant.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Log.e("xydSDK", "setSoftInputAdjustResize");
    }

    /**
     * Like closeChatSystem, it only notifies Unity and restores the input mode below R; the view
     * is left untouched.
     */
    public static void quitContacts() {
        nativeCallUnity("quitContacts", null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        Constant.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Log.e("xydSDK", "setSoftInputAdjustResize");
    }

    /**
     * bringToFront places the overlay above the content views added after it. ADJUST_NOTHING keeps
     * the window from resizing when the keyboard opens.
     */
    public static void showChatSystem() {
        mChatMainView.setVisibility(View.VISIBLE);
        mChatMainView.bringToFront();
        mChatMainView.initHeight();
        Constant.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        EventBus.getDefault().postMessage(EventCode.SHOW_MARQUEE_VIEW, null);
    }

    /**
     * Returns true whenever the chat is shown, so the host skips its own back handling. It closes
     * the innermost panel first: contacts functions, contacts delete, the activity list, and
     * otherwise the whole chat. If contactsBottomFuncView is null, the press is consumed with no
     * action.
     */
    public static boolean onBackPressed() {
        if (isShown()) {
             if (mChatMainView.contactsBottomFuncView != null) {
                if (mChatMainView.contactsBottomFuncView.isShown()) {
                    mChatMainView.contactsBottomFuncView.backBtn.callOnClick();
                } else if (mChatMainView.contactsBottomDeleteView.backBtn.isShown()) {
                    mChatMainView.contactsBottomDeleteView.backBtn.callOnClick();
                } else if (mChatMainView.mActListView.isShown()) {
                    mChatMainView.mActListView.hide();
                } else {
                    closeChatSystem();
                }
            }
            return true;
        }
        return false;
    }

    public static void showOrHideChatView() {
        if (mChatMainView != null) {
            // Clears any pending animation so the toggle takes effect immediately. A null view
            // makes the whole call a no-op.
            mChatMainView.setAnimation(null);
            if (mChatMainView.isShown()) {
                hideChatSystem();
                ChatUtils.log("Chat system hide.");
            } else {
                showChatSystem();
                ChatUtils.log("Chat system show.");
            }
        }
    }

    /**
     * A url starting with "@" is a mention: "@ player1 " becomes at_name "player1". Any other url
     * goes to Unity as a link, with is_normal 1 when the original text is shown.
     */
    public static void onUrlClick(String url, String des, long channelId, long chatId, boolean isShowOrigin) {
        try {
            JSONObject params = new JSONObject();
            if (url.startsWith("@")) {
                params.put("at_name", url.substring(1).trim());
                params.put("channel_id", channelId);
                params.put("chat_id", chatId);
                nativeCallUnity("onMsgClickWithAt", params);
            } else {
                params.put("form_url", url);
                params.put("des", des);
                params.put("channel_id", channelId);
                params.put("chat_id", chatId);
                params.put("is_normal", isShowOrigin ? 1 : 0);
                nativeCallUnity("onMsgClickWithURL", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
