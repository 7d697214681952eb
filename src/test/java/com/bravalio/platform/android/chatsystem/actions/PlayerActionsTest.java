/*
 * Runs player actions on a started chat screen and checks two sides: what the screen shows, and
 * which method payloads reach the host, read back through sent and last. Host replies are fed in
 * with call, and new messages with push. Helpers find views by type or by shown text, scroll rows
 * into view before reading them, and run the main looper after each action so posted work has
 * finished. later advances simulated time for the delayed parts, such as the 5 s send timeout and
 * the read-receipt batch.
 */
package com.bravalio.platform.android.chatsystem.actions;

import static com.bravalio.platform.android.chatsystem.screen.ChatStart.call;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.find;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.idle;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.push;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.screen;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.sent;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.shows;
import static com.bravalio.platform.android.chatsystem.screen.ChatStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Widget.Activity.ActRecyclerView;
import com.bravalio.platform.android.chatsystem.Widget.Activity.ActivityListView;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ChatToastView;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ConfirmDialogView;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.MessageTextView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsBottomBackView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsBottomDeleteView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsRecyclerView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Input.InputEditText;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Input.InputRefView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.RedPacketMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.MessageAvatarView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.RefMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.SendFailedView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.FightMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.QueueMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.ShareMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage.TranslationBtn;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.MsgRecyclerView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji.EmoticonListView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.emoji.EmoticonTabLayout;
import com.bravalio.platform.android.chatsystem.screen.ChatStart;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Jobs 18 (the atPlayer reply) and 19–31: what the player does on the started chat, and what reaches the host. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActionsTest {

    private static MsgRecyclerView list() {
        return screen().conversationLayout.msgRecyclerView;
    }

    /** The row at that adapter position (message index + 1), scrolled into view. */
    private static View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled there and the looper idled first.
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static InputEditText input() {
        return find(screen().inputLayout, InputEditText.class);
    }

    /** Types at the cursor, one key at a time, as the keyboard does. */
    private static void type(String keys) {
        InputEditText input = input();
        for (char c : keys.toCharArray()) {
            // Inserting one character at a time at the cursor fires the text watchers once per
            // keystroke, which is what lets a typed "@" be noticed.
            input.getText().insert(input.getSelectionStart(), String.valueOf(c));
        }
        idle();
    }

    private static void send() {
        // Idling runs whatever the click posts, so the payload and the cleared input can be
        // checked right afterwards.
        screen().inputLayout.sendBtn.performClick();
        idle();
    }

    private static void later(long millis) {
        // Advances the main looper's simulated clock and fires the delayed tasks that fall due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The toast's text while it shows, else null. */
    private static String toast() {
        ChatToastView toast = find(screen(), ChatToastView.class);
        // Returns null when the toast view is not shown, so a test can tell a tip from no tip.
        return toast.isShown() ? find(toast, TextView.class).getText().toString() : null;
    }

    /** Clicks the clickable view that holds a TextView showing exactly this text. */
    private static void tap(View root, String text) {
        View v = textView(root, text);
        assertNotNull("no view shows " + text, v);
        // Visibility is asserted first, so a hidden match fails with its text instead of producing
        // a click that does nothing. The loop then walks up to the ancestor that handles clicks.
        assertTrue(text + " is hidden", v.isShown());
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static View textView(View root, String text) {
        // Searches depth-first in child order and needs exact text equality, so the first match
        // wins and partial text never matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View popup() {
        // Takes the latest popup the app showed; it must still be showing, so a menu that has
        // already closed fails here.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Confirms the dialog that is showing. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicks the dialog's confirm button directly, not a text, so it works whatever language
        // the button shows.
        find(dialog.getWindow().getDecorView(), ConfirmDialogView.class).confirmBtn.performClick();
        idle();
    }

    /** Long-presses a text row's bubble and picks the menu entry. */
    private static void menu(View row, String entry) {
        row.findViewById(6).performLongClick();
        idle();
        // The entry's shown text comes from ChatTranslation, so the tap matches the language the
        // menu was built in.
        tap(popup(), ChatTranslation.getMessage(entry));
    }

    private static JSONObject last(String method) {
        List<JSONObject> all = sent(method);
        // Payloads come back in the order they were sent, so the newest one is what the last
        // action produced.
        assertFalse("nothing sent as " + method, all.isEmpty());
        return all.get(all.size() - 1);
    }

    /**
     * A sent text goes out with channel 1 and leaves the input empty. With no host reply within 5
     * s it shows the failed mark, and tapping the mark resends under the same key. A host reply
     * naming that key gives the message its chat id and clears the mark.
     */
    @Test
    public void job19SendTextFailsResendsAndIsConfirmed() {
        ChatStart.world();
        type("hello");
        send();
        JSONObject params = last("sendMessage");
        assertEquals(1, params.optLong("channel_id"));
        assertEquals("hello", params.optString("content"));
        assertEquals("", input().getText().toString());
        View row = row(1);
        assertTrue(shows(row, "hello"));
        assertFalse(find(row, SendFailedView.class).isShown());

        // No confirmation within 5 s: the failed mark; its tap sends the same message again.
        later(5000);
        SendFailedView failed = find(row(1), SendFailedView.class);
        assertTrue(failed.isShown());
        failed.performClick();
        assertEquals(2, sent("sendMessage").size());
        // Both sends use the same key, so a host reply to either one matches the single shown
        // message.
        assertEquals(params.optString("key"), last("sendMessage").optString("key"));

        call("sendMessage", "{\"key\":\"" + params.optString("key") + "\",\"chat_id\":77}");
        // Another 5 s after the reply shows that the timeout no longer marks a confirmed message.
        later(5000);
        // A chat id of 77 shows the reply was matched to the pending message by its key.
        assertEquals(77, ChatTabUtils.getCurChannel().getLastMsg().getChatId());
        assertFalse(find(row(1), SendFailedView.class).isShown());
    }

    /**
     * Input that is only whitespace counts as empty: it shows a tip and sends no payload. A second
     * send 1500 ms after the first is refused with a tip, sends nothing and keeps "two" in the
     * input.
     */
    @Test
    public void blankAndRapidSendsOnlyShowATip() {
        ChatStart.world();
        type("   ");
        send();
        assertEquals(ChatTranslation.getMessage("EMPTY_MESSAGE"), toast());
        assertTrue(sent("sendMessage").isEmpty());

        // Clears the spaces the refused send left in the input.
        input().setText("");
        type("one");
        send();
        type("two");
        later(1500);
        send();
        assertEquals(ChatTranslation.getMessage("SEND_TIME_LIMIT"), toast());
        assertEquals(1, sent("sendMessage").size());
        assertEquals("two", input().getText().toString());
    }

    @Test
    public void job20ReplyQuotesAndATapOnTheQuoteScrollsToIt() {
        ChatStart.world();
        push(1, false, text(1, 5, 2002, "who is in"));
        menu(row(1), "REPLY");
        assertTrue(find(screen().inputLayout, InputRefView.class).isShown());
        // The quoted text sets no colour: the dark theme keeps it light on the dark bar.
        assertTrue(Color.luminance(find(find(screen().inputLayout, InputRefView.class), TextView.class).getCurrentTextColor()) > 0.5f);
        assertEquals("@P2002 ", input().getText().toString());
        type("me");
        send();
        assertEquals(5, last("sendMessage").optLong("ref_chat_id"));
        assertEquals("@P2002 me", last("sendMessage").optString("content"));
        assertFalse(find(screen().inputLayout, InputRefView.class).isShown());

        String[] more = new String[30];
        for (int i = 0; i < 30; i++) {
            more[i] = text(1, 10 + i, 2003, "filler " + i);
        }
        // Thirty more rows push message 5 out of view before the quoting message arrives.
        push(1, false, more);
        push(1, false, "{\"chat_id\":50,\"chat_type\":0,\"channel_id\":1,\"chat_content\":\"me too\","
                + "\"chat_profile\":{\"profile_id\":2003},\"ref_message\":{\"name\":\"P2002\",\"content\":\"who is in\",\"ref_chat_id\":5}}");
        LinearLayoutManager layout = (LinearLayoutManager) list().getLayoutManager();
        View quoting = row(list().getAdapter().getItemCount() - 1);
        // Position 1 holds message 5, the first message, so the list starts past it before the tap
        // and lands on it after.
        assertTrue(layout.findFirstVisibleItemPosition() > 1);
        find(quoting, RefMessageView.class).performClick();
        idle();
        assertEquals(1, layout.findFirstVisibleItemPosition());
    }

    /**
     * A ref_message with expire 1 marks the quote as gone, so the tap shows REPLY_EXPIRE and asks
     * the host for no messages.
     */
    @Test
    public void anExpiredQuoteOnlyShowsATip() {
        ChatStart.world();
        push(1, false,
                "{\"chat_id\":8,\"chat_type\":0,\"channel_id\":1,\"chat_content\":\"old\",\"chat_profile\":{\"profile_id\":2003},"
                        + "\"ref_message\":{\"name\":\"P2002\",\"content\":\"gone\",\"ref_chat_id\":3,\"expire\":1}}");
        find(row(1), RefMessageView.class).performClick();
        idle();
        assertEquals(ChatTranslation.getMessage("REPLY_EXPIRE"), toast());
        assertTrue(sent("pullMessages").isEmpty());
    }

    @Test
    public void job18And21AtAsksTheHostAndTheMentionGoesWhole() {
        ChatStart.world();
        type("@");
        assertTrue(sent("atPlayer").isEmpty());

        input().setText("");
        call("changeChannel", "{\"channel_id\":2}");
        type("hi @");
        assertEquals(2, last("atPlayer").optLong("channel_id"));
        call("atPlayer", "{\"at_name\":\"Bob\"}");
        assertEquals("hi @Bob ", input().getText().toString());
        // A single KEYCODE_DEL press, yet all of "@Bob " goes, leaving "hi ".
        input().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        idle();
        assertEquals("hi ", input().getText().toString());
    }

    /**
     * Group 1 holds emoji and group 2 holds stickers. An emoji tap inserts "[#1]" into the input.
     * A sticker tap sends sendImage at once, with id 101 and is_picture 0. The first tab asks the
     * host to add emoticons.
     */
    @Test
    public void job22EmojiStickerAndAddEmoticon() {
        ChatStart.world();
        call("setChatResources", "{\"emoticon_groups\":[{\"group_id\":1,\"group_type\":1,\"emoticon_list\":[{\"id\":1,\"image\":\"smile.png\"}],"
                + "\"default_emojis\":[1]},{\"group_id\":2,\"group_type\":2,\"emoticon_list\":[{\"id\":101,\"image\":\"cat.png\",\"width\":200,\"height\":200}]}]}");
        screen().inputLayout.emotionBtn.performClick();
        // The panel is checked only after 300 ms of simulated time, so any delayed showing work
        // has run.
        later(300);
        assertTrue(screen().emoticonPanel.isShown());
        EmoticonListView grid = find(screen().emoticonPanel, EmoticonListView.class);
        // Position 0 heads the recent emoji, 9 heads all of them.
        grid.findViewHolderForAdapterPosition(10).itemView.performClick();
        idle();
        assertEquals("[#1]", input().getText().toString());

        RecyclerView tabs = (RecyclerView) find(screen().emoticonPanel, EmoticonTabLayout.class).getChildAt(0);
        // Tab 2 selects the sticker group; tab 0 is the add button checked below.
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        later(100);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        JSONObject sticker = last("sendImage");
        assertEquals(101, sticker.optInt("id"));
        assertEquals(0, sticker.optInt("is_picture"));

        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("addEmoticon", last("onButtonClick").optString("type"));
    }

    /**
     * Sending with an empty input opens the tool panel, and tapping a tool reports its tool_event
     * and the current channel.
     */
    @Test
    public void job23ToolTapTellsTheHost() {
        ChatStart.world();
        call("setChatResources", "{\"channel_tools\":[{\"tool_id\":1,\"tool_des\":\"Position\",\"tool_event\":\"share_position\"}]}");
        call("changeChannel", "{\"channel_id\":1}");
        send();
        assertTrue(screen().toolPanel.isShown());
        tap(screen().toolPanel, "Position");
        JSONObject tool = last("toolClick");
        assertEquals("share_position", tool.optString("tool_event"));
        assertEquals(1, tool.optLong("channel_id"));
    }

    /**
     * The button asks the host with the channel and chat id, and the reply with the same ids is
     * shown under the message.
     */
    @Test
    public void job24TranslateAsksAndShowsTheReply() {
        ChatStart.world();
        call("setChatResources", "{\"emoticon_groups\":[{\"group_id\":1,\"group_type\":1,\"emoticon_list\":[{\"id\":1,\"image\":\"smile.png\"}]}]}");
        push(1, false, text(1, 5, 2002, "bonjour"));
        find(row(1), TranslationBtn.class).performClick();
        JSONObject ask = last("getTranslation");
        assertEquals(1, ask.optLong("channel_id"));
        assertEquals(5, ask.optLong("chat_id"));
        call("getTranslation", "{\"channel_id\":1,\"chat_id\":5,\"translation\":\"good day [#1]\"}");
        // The translation is parsed like the content: its emoji shows as an image.
        assertTrue(shows(row(1), "good day \uFFFC"));
    }

    /**
     * A red packet row shows its text. Tapping it sends the chat id, and the host's reply with
     * is_open 1 dims the view to alpha 0.7.
     */
    @Test
    public void job25RedPacketTapAndReply() {
        ChatStart.world();
        push(1, false, "{\"chat_id\":6,\"chat_type\":1,\"channel_id\":1,\"chat_profile\":{\"profile_id\":2002},"
                + "\"red_packet\":{\"message_content\":\"Lucky\",\"is_open\":0}}");
        RedPacketMessageView packet = find(row(1), RedPacketMessageView.class);
        assertTrue(shows(packet, "Lucky"));
        packet.performClick();
        assertEquals(6, last("onRedPacketClick").optLong("chat_id"));
        call("onRedPacketClick", "{\"channel_id\":1,\"chat_id\":6,\"is_open\":1}");
        assertEquals(0.7f, find(row(1), RedPacketMessageView.class).getAlpha(), 0.01f);
    }

    /**
     * Replies that name chat 99 or an unknown key leave message 5 untouched: no translation is
     * shown, and it stays the last message, with chat id 5.
     */
    @Test
    public void repliesForUnknownMessagesChangeNothing() {
        ChatStart.world();
        push(1, false, text(1, 5, 2002, "bonjour"));
        call("getTranslation", "{\"channel_id\":1,\"chat_id\":99,\"translation\":\"good day\"}");
        call("onRedPacketClick", "{\"channel_id\":1,\"chat_id\":99,\"is_open\":1}");
        call("sendMessage", "{\"key\":\"tempMsg999\",\"chat_id\":99}");
        assertFalse(shows(row(1), "good day"));
        assertEquals(5, ChatTabUtils.getCurChannel().getLastMsg().getChatId());
    }

    /**
     * Copy puts the text on the system clipboard. Report asks for confirmation and sends its
     * payload only after it.
     */
    @Test
    public void job26CopyAndReport() {
        ChatStart.world();
        push(1, false, text(1, 5, 2002, "copy me"));
        menu(row(1), "COPY");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(row(1), "REPORT");
        assertTrue(sent("reportMessage").isEmpty());
        confirm();
        assertEquals(5, last("reportMessage").optLong("chat_id"));
    }

    /**
     * Five rows appear in push order. An avatar click and a long press each send onAvatarClick,
     * with long_press 0 and then 1. All four card kinds send onShareMsgClick, with hero_index -1
     * except on the hero card, where tapping the second hero, Ben, gives 1.
     */
    @Test
    public void job27AvatarAndCardTaps() {
        ChatStart.world();
        String who = ",\"channel_id\":1,\"time_stamp\":1767000100,\"chat_profile\":{\"profile_id\":2002}";
        push(1, false, text(1, 5, 2002, "hi"),
                "{\"chat_id\":6,\"chat_type\":2" + who + ",\"share_message\":{\"msg_title\":\"Castle\",\"msg_title_bg\":\"#FFAC852B\"}}",
                "{\"chat_id\":7,\"chat_type\":4" + who + ",\"queue_message\":{\"message_title\":\"Army\",\"msg_title_bg\":\"#FFF0F0E1\",\"message_bg\":\"#FF5A5E57\",\"queue\":[{\"icon\":\"a.png\"}]}}",
                "{\"chat_id\":8,\"chat_type\":6" + who + ",\"hero_message\":{\"msg_title\":\"Heroes\",\"hero_list\":[{\"msg_content\":\"Ann\"},{\"msg_content\":\"Ben\"}]}}",
                "{\"chat_id\":9,\"chat_type\":7" + who + ",\"fight_message\":{\"msg_title\":\"Duel\",\"attacker\":{\"nick_name\":\"A\"},\"defender\":{\"nick_name\":\"D\"},\"is_win\":1}}");
        MessageAvatarView avatar = find(row(1), MessageAvatarView.class);
        avatar.performClick();
        // Both gestures are made on the same avatar, so the two payloads differ only in
        // long_press.
        avatar.performLongClick();
        List<JSONObject> avatarTaps = sent("onAvatarClick");
        assertEquals(5, avatarTaps.get(0).optLong("chat_id"));
        assertEquals(0, avatarTaps.get(0).optInt("long_press"));
        assertEquals(1, avatarTaps.get(1).optInt("long_press"));

        find(row(2), ShareMessageView.class).performClick();
        find(row(3), QueueMessageView.class).performClick();
        View heroRow = row(4);
        assertTrue(shows(heroRow, "Ben"));
        tap(heroRow, "Ben");
        find(row(5), FightMessageView.class).performClick();
        List<JSONObject> cards = sent("onShareMsgClick");
        assertEquals(4, cards.size());
        assertEquals(6, cards.get(0).optLong("chat_id"));
        assertEquals(-1, cards.get(0).optInt("hero_index"));
        assertEquals(7, cards.get(1).optLong("chat_id"));
        assertEquals(8, cards.get(2).optLong("chat_id"));
        assertEquals(1, cards.get(2).optInt("hero_index"));
        assertEquals(9, cards.get(3).optLong("chat_id"));
    }

    /** A tap on the link that shows this text. */
    private static void tapLink(View row, String linkText) {
        MessageTextView view = find(row, MessageTextView.class);
        Spanned text = (Spanned) view.getText();
        // The link must have a URLSpan at its first character, or the tap below would land on
        // plain text.
        int start = text.toString().indexOf(linkText);
        assertTrue(text.getSpans(start, start, URLSpan.class).length > 0);
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(start);
        // x is the edge after the first character, which lies inside the link, and y is the middle
        // of the line. The padding converts both from layout coordinates to view coordinates.
        float x = layout.getPrimaryHorizontal(start + 1) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, which is how a finger tap is delivered.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * "form" links ask for confirmation and then send is_normal 0. "normal" links send is_normal 1
     * at once. An "@" link sends onMsgClickWithAt with the bare name and its chat id.
     */
    @Test
    public void job28LinksAndMentionsInText() {
        ChatStart.world();
        push(1, false, text(1, 5, 2002, "see #url[http://example.org/a]{form:the site}"),
                text(1, 6, 2002, "open #url[open_bag]{normal:your bag}"),
                text(1, 7, 2002, "ask #url[@Bob]{normal:@Bob}"),
                text(1, 8, 2002, "open #url[open_bag]{normal:your bag} or #url[http://example.org/b]{form:docs}"));
        tapLink(row(1), "the site");
        assertTrue(sent("onMsgClickWithURL").isEmpty());
        confirm();
        JSONObject site = last("onMsgClickWithURL");
        assertEquals("http://example.org/a", site.optString("form_url"));
        assertEquals(0, site.optInt("is_normal"));

        tapLink(row(2), "your bag");
        assertEquals("open_bag", last("onMsgClickWithURL").optString("form_url"));
        assertEquals(1, last("onMsgClickWithURL").optInt("is_normal"));

        tapLink(row(3), "@Bob");
        assertEquals("Bob", last("onMsgClickWithAt").optString("at_name"));
        assertEquals(7, last("onMsgClickWithAt").optLong("chat_id"));

        // The outside link of a row that has both kinds asks first.
        UnityPlayer.messages.clear();
        tapLink(row(4), "docs");
        assertTrue(sent("onMsgClickWithURL").isEmpty());
        confirm();
        assertEquals(0, last("onMsgClickWithURL").optInt("is_normal"));
    }

    /**
     * Rows bound while the chat shows are reported in one updateReadStatus batch 300 ms later.
     * With the chat view hidden, new rows send no batch.
     */
    @Test
    public void job29RowsShownSendBatchedReadReceipts() throws Exception {
        // The batch of an earlier test in this JVM never fired (each test gets a fresh looper).
        Field cache = ChatChannelUtils.class.getDeclaredField("readStatusCache");
        cache.setAccessible(true);
        // readStatusCache is a static field; setting it to null through reflection starts this
        // test with an empty batch.
        cache.set(null, null);
        ChatStart.world();
        call("changeChannel", "{\"channel_id\":10}");
        // Drops the payloads sent during setup, so the isEmpty check sees only this push.
        UnityPlayer.messages.clear();
        push(10, false, text(10, 5, 2002, "one"), text(10, 6, 2002, "two"));
        assertTrue(sent("updateReadStatus").isEmpty());
        later(300);
        JSONObject read = last("updateReadStatus");
        assertEquals(10, read.optLong("channel_id"));
        // In the order the rows were bound: the list fills from the bottom.
        assertEquals("[6,5]", read.optJSONArray("chat_ids").toString());

        // Here this hides the view, and the count below stays at 1.
        call("showOrHideChatView", "{}");
        push(10, false, text(10, 7, 2002, "three"));
        later(300);
        assertEquals(1, sent("updateReadStatus").size());
    }

    /**
     * Channel -1 opens the contacts list, and hide_tab 1 hides the tab bar. Tapping Bob opens
     * channel 10 and tells the host. Back returns to -1 with contacts showing, and quit sends
     * quitContacts once.
     */
    @Test
    public void job30ContactsOpenBackAndQuit() {
        ChatStart.world();
        push(10, false, text(10, 5, 2002, "from Bob"));
        call("changeChannel", "{\"channel_id\":-1,\"hide_tab\":1}");
        assertEquals(View.INVISIBLE, screen().tabBar.getVisibility());
        RecyclerView rows = find(screen().contactsLayout, ContactsRecyclerView.class);
        tap(rows, "Bob");
        // The host is told about the switch as well as the screen changing.
        assertEquals(10, last("changeChannel").optLong("channel_id"));
        assertTrue(shows(screen().titleLayout, "Bob"));
        ContactsBottomBackView bar = find(ChatSystem.mChatMainView, ContactsBottomBackView.class);
        assertTrue(bar.quitBtn.isShown());
        bar.backBtn.performClick();
        idle();
        assertEquals(-1, ChatTabUtils.getCurChannelId());
        assertTrue(screen().contactsLayout.isShown());

        call("changeChannel", "{\"channel_id\":-1,\"hide_tab\":1}");
        bar.quitBtn.performClick();
        assertEquals(1, sent("quitContacts").size());
    }

    /**
     * The row menu pins a chat, offers unpin once the host has confirmed the pin, and deletes with
     * confirmation. The title's more menu enters delete mode, starts a new chat and opens the
     * blacklist. An unread notice lights the dot on the contacts tab, and CLEAR_UNREAD turns it
     * off.
     */
    @Test
    public void job30ContactsPinDeleteAndMenu() {
        ChatStart.world();
        push(10, false, text(10, 5, 2002, "from Bob"));
        push(11, false, text(11, 6, 2003, "raid at 9"));
        call("changeChannel", "{\"channel_id\":-1}");
        RecyclerView rows = find(screen().contactsLayout, ContactsRecyclerView.class);

        textRow(rows, "Bob").performLongClick();
        tap(popup(), ChatTranslation.getMessage("STICKY_ON_TOP"));
        assertEquals(1, last("setTopChannel").optInt("is_top"));
        assertEquals(10, last("setTopChannel").optLong("channel_id"));
        // The host's confirmation is what turns the next menu's entry into UNPIN.
        call("setTopChannel", "{\"channel_id\":10,\"is_top\":1}");
        textRow(rows, "Bob").performLongClick();
        tap(popup(), ChatTranslation.getMessage("UNPIN"));
        assertEquals(0, last("setTopChannel").optInt("is_top"));

        textRow(rows, "Bob").performLongClick();
        tap(popup(), ChatTranslation.getMessage("DELETE_CHAT"));
        confirm();
        assertEquals("[10]", last("deleteChannels").optJSONArray("channel_ids").toString());

        // The title's more button: delete mode with check boxes, new chat, blacklist.
        View more = screen().titleLayout.getChildAt(2);
        assertTrue(more.isShown());
        more.performClick();
        tap(popup(), ChatTranslation.getMessage("DELETE_CHAT"));
        ContactsBottomDeleteView deleteBar = find(ChatSystem.mChatMainView, ContactsBottomDeleteView.class);
        assertTrue(deleteBar.isShown());
        ViewGroup raid = (ViewGroup) textRow(rows, "Raid");
        // In delete mode, the row's first child is its check box.
        raid.getChildAt(0).performClick();
        find(deleteBar, Button.class).performClick();
        idle();
        confirm();
        assertEquals("[11]", last("deleteChannels").optJSONArray("channel_ids").toString());
        // The bar closes once the delete is confirmed.
        assertFalse(deleteBar.isShown());

        more.performClick();
        tap(popup(), ChatTranslation.getMessage("NEW_CHAT"));
        more.performClick();
        tap(popup(), ChatTranslation.getMessage("BLACKLIST"));
        List<JSONObject> buttons = sent("onButtonClick");
        // Checked by text, so the order of the two payloads does not matter.
        assertTrue(buttons.toString().contains("new_chat"));
        assertTrue(buttons.toString().contains("black_list"));

        call("updateUnreadInfo", "{\"channel_id\":12,\"unread_total\":1,\"unread_id\":9,\"show_unread_tag\":1}");
        View contactsDot = ((ViewGroup) screen().tabBar.getChildAt(3)).getChildAt(1);
        assertTrue(contactsDot.isShown());
        tap(screen().titleLayout, ChatTranslation.getMessage("CLEAR_UNREAD"));
        assertFalse(contactsDot.isShown());
    }

    /** The contacts row showing this channel name. */
    private static View textRow(RecyclerView rows, String name) {
        // Only laid-out children are searched, so the row must be on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * In channel 11, the title's more button sends onMoreInfoClick. In channel 40, a no-disturb
     * button sends no_disturb 1. The title's MORE opens the activity list, and picking Market
     * switches to channel 41, tells the host and closes the list.
     */
    @Test
    public void job31ChannelHeaderMoreDisturbAndActivityList() {
        ChatStart.world();
        call("changeChannel", "{\"channel_id\":11}");
        View more = screen().titleLayout.getChildAt(3);
        assertTrue(more.isShown());
        more.performClick();
        assertEquals(11, last("onMoreInfoClick").optLong("channel_id"));

        // Adds channel 41, of type 4 and named Market, which the activity list then shows.
        call("addChannels", "{\"channels\":[{\"channel_id\":41,\"channel_type\":4,\"channel_name\":\"Market\"}]}");
        call("changeChannel", "{\"channel_id\":40}");
        assertEquals(40, ChatTabUtils.getCurChannelId());
        View noDisturb = screen().titleLayout.getChildAt(4);
        assertTrue(noDisturb.isShown());
        noDisturb.performClick();
        JSONObject disturb = last("updateDisturbStatus");
        assertEquals(40, disturb.optLong("channel_id"));
        assertEquals(1, disturb.optInt("no_disturb"));

        ActivityListView activities = find(ChatSystem.mChatMainView, ActivityListView.class);
        tap(screen().titleLayout, ChatTranslation.getMessage("MORE"));
        assertTrue(activities.isShown());
        tap(find(activities, ActRecyclerView.class), "Market");
        assertEquals(41, ChatTabUtils.getCurChannelId());
        assertEquals(41, last("changeChannel").optLong("channel_id"));
        assertFalse(activities.isShown());
    }
}
