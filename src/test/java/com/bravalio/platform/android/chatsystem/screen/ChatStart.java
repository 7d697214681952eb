/*
 * Test support for the chat screen. start() wipes the chat's static collections and fields, starts
 * the chat on a fresh Robolectric activity, and clears the outgoing host messages. world() builds
 * on that by sending profile, tabs, channels, a channel change and a show command through
 * callNative. The rest are small helpers. call, push and text feed host commands in, and sent
 * reads the chat's messages to the host back out of UnityPlayer.messages. screen, find and shows
 * inspect the views, while idle and finish run the main looper.
 */
package com.bravalio.platform.android.chatsystem.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatEmoticonUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.keyboard.KeyboardHeightProviderApi30;
import com.bravalio.platform.android.chatsystem.Widget.ChatViewUtils;
import com.bravalio.platform.android.chatsystem.Widget.MainView.MainContentView;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the chat the way the host does, on a fresh activity with the chat's static state reset. */
public final class ChatStart {
    private ChatStart() {
    }

    public static Activity start() {
        // Static maps and flags survive from one test to the next in the same process, so they are
        // emptied before the chat starts. Otherwise the new screen would be built from an earlier
        // test's channels, tabs and emoticons.
        EventBus.getDefault().clear();
        ChatMessageUtils.msgHashMap.clear();
        ChatMessageUtils.tempMsgHashMap.clear();
        ChatChannelUtils.channelHashMap.clear();
        ChatChannelUtils.activityChannels.clear();
        ChatChannelUtils.privateChannels.clear();
        ChatChannelUtils.selectToRemoveChannels.clear();
        ChatChannelUtils.atNameArray.clear();
        ChatChannelUtils.refMessage = null;
        ChatEmoticonUtils.emoticonGroups.clear();
        ChatEmoticonUtils.emoticonGroupMap.clear();
        ChatEmoticonUtils.emoticonGroupIdList.clear();
        ChatEmoticonUtils.emojiIds.clear();
        ChatEmoticonUtils.emojiGroup = null;
        ChatTabUtils.chatTabs.clear();
        ChatTabUtils.curChannelId = 0;
        ChatTabUtils.curTabId = 0;
        ChatViewUtils.hideTab = 0;
        ChatViewUtils.isShowGMInLoading = false;
        KeyboardHeightProviderApi30.listeners.clear();
        KeyboardHeightProviderApi30.initComplete = false;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The language is set before startup so that anything startup builds already sees it.
        Constant.language = "en_US";
        ChatSystem.startChatSystem(activity);
        // Idling lets startup's posted work run, and only then are the messages it sent cleared.
        // This way sent() reports just what the test itself caused.
        idle();
        UnityPlayer.messages.clear();
        return activity;
    }

    /**
     * Tab 4 has no channel_id, so opening it takes the chat to channel -1, the contacts list; tab
     * 3 points at channel 40.
     */
    public static final String TABS = "{\"tabs\":[{\"tab_id\":1,\"tab_type\":0,\"channel_id\":1},"
            + "{\"tab_id\":2,\"tab_type\":3,\"channel_id\":2},{\"tab_id\":3,\"tab_type\":2,\"channel_id\":40},"
            + "{\"tab_id\":4,\"tab_type\":1}]}";
    /**
     * Only the World channel lists tool_ids, namely tool 1, which is what limits the tool panel in
     * the world channel.
     */
    public static final String CHANNELS = "{\"channels\":[{\"channel_id\":1,\"channel_type\":0,\"channel_name\":\"World\",\"tool_ids\":[1]},"
            + "{\"channel_id\":2,\"channel_type\":1,\"channel_name\":\"Alliance\"},"
            + "{\"channel_id\":10,\"channel_type\":2,\"channel_name\":\"Bob\"},"
            + "{\"channel_id\":11,\"channel_type\":3,\"channel_name\":\"Raid\"},"
            + "{\"channel_id\":12,\"channel_type\":5,\"channel_name\":\"Support\"},"
            + "{\"channel_id\":40,\"channel_type\":4,\"channel_name\":\"Festival\"}]}";

    /** Started, with the tabs and channels above, on the world channel (1), shown. */
    public static Activity world() {
        Activity activity = start();
        // Profile 1001 is the local player, so messages pushed with that profile_id count as the
        // player's own.
        call("setChatProfile", "{\"profile_id\":1001,\"nick_name\":\"Ava\"}");
        call("setChatTabs", TABS);
        call("addChannels", CHANNELS);
        call("changeChannel", "{\"channel_id\":1}");
        // After these commands the chat screen is visible on channel 1, and the host messages they
        // caused are discarded.
        call("showOrHideChatView", "{}");
        UnityPlayer.messages.clear();
        return activity;
    }

    /** A text message as pushMessages carries it. */
    public static String text(long channelId, long chatId, int profileId, String content) {
        // Timestamps grow with chatId, so ids also give the time order. The content is pasted into
        // the JSON unescaped, so it must not contain quotes or backslashes.
        return "{\"chat_id\":" + chatId + ",\"chat_type\":0,\"channel_id\":" + channelId + ",\"time_stamp\":" + (1767000000 + chatId)
                + ",\"chat_content\":\"" + content + "\",\"chat_profile\":{\"profile_id\":" + profileId + ",\"nick_name\":\"P" + profileId + "\"}}";
    }

    public static void push(long channelId, boolean history, String... messages) {
        // One batch for one channel; history maps to is_history 1 and otherwise 0.
        call("pushMessages", "{\"messages\":[{\"channel_id\":" + channelId + ",\"is_history\":" + (history ? 1 : 0)
                + ",\"msg_list\":[" + String.join(",", messages) + "]}]}");
    }

    public static MainContentView screen() {
        return find(ChatSystem.mChatMainView, MainContentView.class);
    }

    /** Whether a shown TextView under root has exactly this text. */
    public static boolean shows(View root, String text) {
        // isShown() also needs every ancestor to be visible and the view to be attached, and the
        // text must match exactly, not as a substring.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void call(String method, String params) {
        // params is pasted in as raw JSON, so it must itself be valid JSON text, such as "{}".
        ChatSystem.callNative("{\"method\":\"" + method + "\",\"params\":" + params + "}");
        // Idling after each command runs whatever the command posted to the main thread before the
        // caller asserts.
        idle();
    }

    /**
     * Lets the pending debounced work run (read receipts go out 300 ms after the last row bound),
     * so no half-filled batch is left in the static ReadStatusCache for later tests.
     */
    public static void finish() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The params of each message the chat sent to the host under that method, oldest first. */
    public static List<JSONObject> sent(String method) {
        List<JSONObject> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            try {
                // Each recorded entry's third element holds the JSON envelope with method and
                // params.
                JSONObject o = new JSONObject(m[2]);
                if (o.optString("method").equals(method)) {
                    // A message without a params object is reported as an empty object, so callers
                    // can use optLong and optString without a null check.
                    out.add(o.optJSONObject("params") == null ? new JSONObject() : o.optJSONObject("params"));
                }
            } catch (Exception e) {
                // Any envelope that fails to parse fails the test at once.
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /** The first view of that class under root, in drawing order; null when none. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
