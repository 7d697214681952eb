/*
 * Chat input field that styles itself, filters what is typed, tracks @mentions, saves drafts when
 * the channel changes, and sends messages. The constructor installs the input filters, a touch
 * listener, an Enter-key listener and an EventBus listener, and initView adds the text watcher.
 * The watcher caps the field at MAX_LINES, asks for a player pick when '@' is typed, and removes a
 * whole "@name " when its trailing space is deleted. sendMessage checks the text and a per-channel
 * 2000 ms send interval before passing the text to the current channel. preCursor is shared
 * between the watcher's before and after callbacks, and mInputLayout stays null until
 * bindInputLayout is called.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Input;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.keyboard.KeyboardUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class InputEditText extends AppCompatEditText {
    /**
     * The same limit feeds setMaxLines in initView and the afterTextChanged check, which reverts
     * any edit that makes getLineCount exceed it.
     */
    private static final int MAX_LINES = 10;// reach 10 lines and cannot add lines

    public InputEditText(Context context) {
        super(context);
        initView();

        // Android runs the filters in array order, each on the previous one's output, so a chunk
        // emptied by EmojiInputFilter reaches EnterFilter as an empty source.
        InputFilter[] filters = {new EmojiInputFilter(), new EnterFilter()};
        setFilters(filters);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN reports the tap. Returning false leaves the touch unconsumed,
                // so focus and cursor placement still work as usual.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    ChatSystem.onButtonClick("edit_text");
                }
                return false;
            }
        });

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on blank or whitespace-only text is consumed by returning true, so nothing
                // further happens. IME actions that arrive with a null event always fall through
                // with false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Editable editable = getText();
                    if (editable != null) {
                        String content = editable.toString();
                        // 处理只有空格和换行发送不出去问题
                        if (onlyBlank(content)) return true;
                    }
                }
                return false;
            }
        });

        //保存
        EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject msg) {
                // When the current channel changes, the field's text is stored as the draft of the
                // channel being left. The store and the refresh happen only when the text differs
                // from that channel's saved draft.
                ChatChannel lastChannel = ChatTabUtils.getLastChannel();
                if (lastChannel == null) return;
                Editable editable = getText();
                if (editable == null) return;
                String content = editable.toString();
                if(!content.equals(lastChannel.getEditDraft())){
                    XinydUtils.logE("afterTextChanged editDraft: " + content);
                    lastChannel.setEditDraft(content);
                    refreshChannel(lastChannel.getChannelId());
                }
            }
        });
    }

    /**
     * Wraps the id as {"channel_id": id} for refreshChannelMsg. A JSONException from put is
     * printed and the refresh is skipped.
     */
    private void refreshChannel(long channelId){
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("channel_id", channelId);
            ChatMessageUtils.refreshChannelMsg(channelId, jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // A zero width with weight 1 lets the field take the space left over in a horizontal
        // LinearLayout parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0F;
        lp.gravity = Gravity.CENTER;
        lp.setMargins(ChatUtils.getPXWidth(24), 0, 0, 0);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xff474947);
        drawable.setCornerRadius(ChatUtils.ui2px(7));
        setBackground(drawable);
        setLayoutParams(lp);
        setPadding(ChatUtils.getPXWidth(20), ChatUtils.ui2px(15), ChatUtils.getPXWidth(20), ChatUtils.ui2px(15));
        setMaxLines(MAX_LINES);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(36));
        setTextColor(0xffA3A3A3);
        setHintTextColor(0xff939E97);
        // Together with setMaxLines, this caps the visible height. Text beyond it scrolls inside
        // the field.
        setMaxHeight(ChatUtils.ui2px(170));
        addTextChangedListener(textWatcher);
    }

    /**
     * Cursor position captured in beforeTextChanged, and used by restorePreState when an edit
     * pushes the text past MAX_LINES.
     */
    private int preCursor;
    private final TextWatcher textWatcher = new TextWatcher() {
        // Full text before the current edit. It is the text restored on a revert and the text
        // searched for a trailing mention.
        private String preValue;
        // startFlagIndex and endFlagIndex mark the "@name" range to delete after its trailing
        // space is removed, with -1 meaning no pending deletion.
        private int endFlagIndex = -1;
        private int startFlagIndex = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            preValue = s.toString();
            preCursor = getSelectionStart();
            // A single removed or replaced character that is a space may be the end of a mention.
            // Each name is tried as "@name " anchored to the end of the old text, with
            // Pattern.quote so names match literally, and the first match ending at start wins.
            // Example: in "hi @Bob " deleting index 7 gives matchEnd 8, endFlagIndex 7 and
            // startFlagIndex 8 - 5 = 3.
            if (count == 1) {//判断是否是删除最后一个空格
                if (s.charAt(start) == ' ') {
                    for (int j = 0; j < ChatChannelUtils.atNameArray.size(); j++) {
                        String name = ChatChannelUtils.atNameArray.get(j);
                        Pattern pattern = Pattern.compile("\\@" + Pattern.quote(name) + " $");
                        final Matcher matcher = pattern.matcher(preValue);
                        if (matcher.find()) {
                            int matchEnd = matcher.end();
                            int realIndex = matchEnd - 1;
                            if (realIndex == start) {
                                endFlagIndex = realIndex;
                                startFlagIndex = matchEnd - matcher.group().length();
                                break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        private int mLength;

        @Override
        public void afterTextChanged(Editable s) {
            // The new length is reported to mInputLayout on every change, including reverts and
            // the empty text left after sending.
            int index = getSelectionStart();
            final int curLength = s.length();
            if (mInputLayout != null) {
                mInputLayout.changeToolStatus(curLength);
            }
            // Going over the limit restores preValue and preCursor. setText then runs this watcher
            // again for the restored text.
            if (getLineCount() > MAX_LINES) {    //edit_Text是否超过最大行数，超出不添加
                restorePreState(preCursor);
            } else {
                int length = s.length();
                if (length > 0) {
                    // A mention prompt fires only when the character just before the cursor is '@'
                    // and the text grew since the last change. Example: "hi" (mLength 2) becoming
                    // "hi@" triggers it, but deleting "hi@x" back to "hi@" does not, because 4 is
                    // not less than 3.
                    if (index > 0) {
                        char c = s.charAt(index - 1);
                        if (c == '@') {
                            if (mLength < s.length()) {
                                ChatChannel channel = ChatTabUtils.getCurChannel();
                                if (channel != null) {
                                    int channelType = channel.getChannelType();
                                    if (channelType == ChatChannel.CHANNEL_TYPE_PRIVATE
                                            || channelType == ChatChannel.CHANNEL_TYPE_GROUP
                                            || channelType == ChatChannel.CHANNEL_TYPE_ALLIANCE
                                            || channelType == ChatChannel.CHANNEL_TYPE_ACTIVITY) {
                                        ChatChannelUtils.atPlayer(ChatTabUtils.getCurChannelId());
                                    }
                                }
                            }
                        }
                    }
                }
                // Updated only in this branch, so after a revert mLength keeps its earlier value.
                mLength = s.length();

                // Once the space is gone, realIndex equals the new text length, so the delete
                // removes "@name". Continuing the example, "hi @Bob" loses 3..7 and leaves "hi ".
                // endFlagIndex is cleared before s.delete, which runs this watcher again, so the
                // nested call cannot delete a second time.
                if (endFlagIndex != -1 && startFlagIndex != -1) {
                    int realIndex = endFlagIndex;
                    endFlagIndex = -1;
                    s.delete(startFlagIndex, realIndex);
                    startFlagIndex = -1;
                }
            }
        }

        // Exceptions from setText or setSelection, such as a cursor beyond the restored text, are
        // printed, and the field is left as it is.
        private void restorePreState(int cursor) {
            try {
                setText(preValue);
                setSelection(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Add text to editText
    public void addText(String text, boolean shouldAt) {
        // The picked name is prefixed with '@' unless the character before the cursor is already
        // '@', so a typed '@' is reused. It gets a trailing space, which is the "@name " form the
        // watcher deletes as a unit. Example: "hi @" with the cursor at 4 and "Bob" gives "hi @Bob
        // ", while a cursor at 0 or an empty field inserts "@Bob ".
        if (shouldAt) {
            int index = getSelectionStart();
            String originalText = getText().toString();
            if (index > originalText.length() || index <= 0 || originalText.charAt(index - 1) != '@')
                text = "@" + text;
            text += " ";
            requestFocus();
            KeyboardUtils.showKeyboard(this);
        }
        addText(text);
        if (shouldAt) {
            // Moves the cursor to the end of the whole text, not just past the inserted name.
            setSelection(getText().length());
        }
    }

    private void addText(String text) {
        // A cursor of -1, which means no selection, or a cursor at or past the end appends.
        // Otherwise the text is inserted at the cursor.
        int index = getSelectionStart();
        Editable editable = getEditableText();
        if (index < 0 || index >= editable.length()) {
            editable.append(text);
        } else {
            editable.insert(index, text);
        }
    }

    public void sendMessage() {
        if (getText() == null) return;

        String content = getText().toString();

        // Empty text returns silently, while whitespace-only text returns after showing the
        // EMPTY_MESSAGE tip.
        if (TextUtils.isEmpty(content)) {
            return;
        } else {
            // 处理只有空格和换行发送不出去问题
            if (onlyBlank(content)) {
                ChatSystem.showTipView(ChatTranslation.getMessage("EMPTY_MESSAGE"));
                return;
            }
        }

        ChatChannel channel = ChatTabUtils.getCurChannel();
        if (channel == null) return;
        long currentTime = System.currentTimeMillis();

        // Sends closer than 2000 ms after channel.lastSendTime are refused with a tip, and the
        // text stays in the field.
        if(currentTime - channel.lastSendTime < 2000L){
            ChatSystem.showTipView(ChatTranslation.getMessage("SEND_TIME_LIMIT"));
            return;
        }

        channel.userSendMessage(content);
        // The field is cleared only after the content has been handed to the channel. This setText
        // also runs the watcher with length 0.
        setText("");
    }

    /**
     * True for the empty string and for text made only of regex \s characters, which by default
     * are ASCII whitespace such as spaces, tabs and line breaks.
     */
    private boolean onlyBlank(String str) {
        String regex = "^\\s*$";
        if (str.matches(regex)) {
            return true;
        }
        return false;
    }

    private InputLayout mInputLayout;

    /**
     * Until this is called, afterTextChanged skips changeToolStatus.
     */
    public void bindInputLayout(InputLayout inputLayout) {
        this.mInputLayout = inputLayout;
    }

    /**
     * Rejects an inserted chunk when any character in it matches the compiled pattern.
     */
    class EmojiInputFilter implements InputFilter {
        private String emojiCodes = "[\u00A9]|[\u00AE]|[\u203C]|[\u2049]|[\u2122]|[\u2139]|[\u2194-\u2199]|[\u21A9-\u21AA]|[\u231A-\u231B]|[\u2328]|[\u23CF]|[\u23E9-\u23F3]|[\u23F8-\u23FA]|[\u24C2]|[\u25AA-\u25AB]|[\u25B6]|[\u25C0]|[\u25FB-\u25FE]|[\u2600-\u2604]|[\u260E]|[\u2611]|[\u2614-\u2615]|[\u2618]|[\u261D]|[\u2620]|[\u2622-\u2623]|[\u2626]|[\u262A]|[\u262E-\u262F]|[\u2638-\u263A]|[\u2640]|[\u2642]|[\u2648-\u2653]|[\u265F-\u2660]|[\u2663]|[\u2665-\u2666]|[\u2668]|[\u267B]|[\u267E-\u267F]|[\u2692-\u2697]|[\u2699]|[\u269B-\u269C]|[\u26A0-\u26A1]|[\u26A7]|[\u26AA-\u26AB]|[\u26B0-\u26B1]|[\u26BD-\u26BE]|[\u26C4-\u26C5]|[\u26C8]|[\u26CE-\u26CF]|[\u26D1]|[\u26D3-\u26D4]|[\u26E9-\u26EA]|[\u26F0-\u26F5]|[\u26F7-\u26FA]|[\u26FD]|[\u2702]|[\u2705]|[\u2708-\u270D]|[\u270F]|[\u2712]|[\u2714]|[\u2716]|[\u271D]|[\u2721]|[\u2728]|[\u2733-\u2734]|[\u2744]|[\u2747]|[\u274C]|[\u274E]|[\u2753-\u2755]|[\u2757]|[\u2763-\u2764]|[\u2795-\u2797]|[\u27A1]|[\u27B0]|[\u27BF]|[\u2934-\u2935]|[\u2B05-\u2B07]|[\u2B1B-\u2B1C]|[\u2B50]|[\u2B55]|[\u3030]|[\u303D]|[\u3297]|[\u3299]|[\uD83C\uDC04]|[\uD83C\uDCCF]|[\uD83C\uDD70-\uD83C\uDD71]|[\uD83C\uDD7E-\uD83C\uDD7F]|[\uD83C\uDD8E]|[\uD83C\uDD91-\uD83C\uDD9A]|[\uD83C\uDE01-\uD83C\uDE02]|[\uD83C\uDE1A]|[\uD83C\uDE2F]|[\uD83C\uDE32-\uD83C\uDE3A]|[\uD83C\uDE50-\uD83C\uDE51]|[\uD83C\uDF00-\uD83C\uDF21]|[\uD83C\uDF24-\uD83C\uDF93]|[\uD83C\uDF96-\uD83C\uDF97]|[\uD83C\uDF99-\uD83C\uDF9B]|[\uD83C\uDF9E-\uD83C\uDFF0]|[\uD83C\uDFF3-\uD83C\uDFF5]|[\uD83C\uDFF7-\uD83C\uDFFA]|[\uD83D\uDC00-\uD83D\uDCFD]|[\uD83D\uDCFF-\uD83D\uDD3D]|[\uD83D\uDD49-\uD83D\uDD4E]|[\uD83D\uDD50-\uD83D\uDD67]|[\uD83D\uDD6F-\uD83D\uDD70]|[\uD83D\uDD73-\uD83D\uDD7A]|[\uD83D\uDD87]|[\uD83D\uDD8A-\uD83D\uDD8D]|[\uD83D\uDD90]|[\uD83D\uDD95-\uD83D\uDD96]|[\uD83D\uDDA4-\uD83D\uDDA5]|[\uD83D\uDDA8]|[\uD83D\uDDB1-\uD83D\uDDB2]|[\uD83D\uDDBC]|[\uD83D\uDDC2-\uD83D\uDDC4]|[\uD83D\uDDD1-\uD83D\uDDD3]|[\uD83D\uDDDC-\uD83D\uDDDE]|[\uD83D\uDDE1]|[\uD83D\uDDE3]|[\uD83D\uDDE8]|[\uD83D\uDDEF]|[\uD83D\uDDF3]|[\uD83D\uDDFA-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEC5]|[\uD83D\uDECB-\uD83D\uDED2]|[\uD83D\uDED5-\uD83D\uDED7]|[\uD83D\uDEE0-\uD83D\uDEE5]|[\uD83D\uDEE9]|[\uD83D\uDEEB-\uD83D\uDEEC]|[\uD83D\uDEF0]|[\uD83D\uDEF3-\uD83D\uDEFC]|[\uD83D\uDFE0-\uD83D\uDFEB]|[\uD83E\uDD0C-\uD83E\uDD3A]|[\uD83E\uDD3C-\uD83E\uDD45]|[\uD83E\uDD47-\uD83E\uDD78]|[\uD83E\uDD7A-\uD83E\uDDCB]|[\uD83E\uDDCD-\uD83E\uDDFF]|[\uD83E\uDE70-\uD83E\uDE74]|[\uD83E\uDE78-\uD83E\uDE7A]|[\uD83E\uDE80-\uD83E\uDE86]|[\uD83E\uDE90-\uD83E\uDEA8]|[\uD83E\uDEB0-\uD83E\uDEB6]|[\uD83E\uDEC0-\uD83E\uDEC2]";

        private Pattern pattern = Pattern.compile(
                "[\u00A9]|[\u00AE]|[\u203C]|[\u2049]|[\u2122]|[\u2139]|[\u2194-\u2199]|[\u21A9-\u21AA]|[\u231A-\u231B]|[\u2328]|[\u23CF]|[\u23E9-\u23F3]|[\u23F8-\u23FA]|[\u24C2]|[\u25AA-\u25AB]|[\u25B6]|[\u25C0]|[\u25FB-\u25FE]|[\u2600-\u2604]|[\u260E]|[\u2611]|[\u2614-\u2615]|[\u2618]|[\u261D]|[\u2620]|[\u2622-\u2623]|[\u2626]|[\u262A]|[\u262E-\u262F]|[\u2638-\u263A]|[\u2640]|[\u2642]|[\u2648-\u2653]|[\u265F-\u2660]|[\u2663]|[\u2665-\u2666]|[\u2668]|[\u267B]|[\u267E-\u267F]|[\u2692-\u2697]|[\u2699]|[\u269B-\u269C]|[\u26A0-\u26A1]|[\u26A7]|[\u26AA-\u26AB]|[\u26B0-\u26B1]|[\u26BD-\u26BE]|[\u26C4-\u26C5]|[\u26C8]|[\u26CE-\u26CF]|[\u26D1]|[\u26D3-\u26D4]|[\u26E9-\u26EA]|[\u26F0-\u26F5]|[\u26F7-\u26FA]|[\u26FD]|[\u2702]|[\u2705]|[\u2708-\u270D]|[\u270F]|[\u2712]|[\u2714]|[\u2716]|[\u271D]|[\u2721]|[\u2728]|[\u2733-\u2734]|[\u2744]|[\u2747]|[\u274C]|[\u274E]|[\u2753-\u2755]|[\u2757]|[\u2763-\u2764]|[\u2795-\u2797]|[\u27A1]|[\u27B0]|[\u27BF]|[\u2934-\u2935]|[\u2B05-\u2B07]|[\u2B1B-\u2B1C]|[\u2B50]|[\u2B55]|[\u3030]|[\u303D]|[\u3297]|[\u3299]|[\uD83C\uDC04]|[\uD83C\uDCCF]|[\uD83C\uDD70-\uD83C\uDD71]|[\uD83C\uDD7E-\uD83C\uDD7F]|[\uD83C\uDD8E]|[\uD83C\uDD91-\uD83C\uDD9A]|[\uD83C\uDE01-\uD83C\uDE02]|[\uD83C\uDE1A]|[\uD83C\uDE2F]|[\uD83C\uDE32-\uD83C\uDE3A]|[\uD83C\uDE50-\uD83C\uDE51]|[\uD83C\uDF00-\uD83C\uDF21]|[\uD83C\uDF24-\uD83C\uDF93]|[\uD83C\uDF96-\uD83C\uDF97]|[\uD83C\uDF99-\uD83C\uDF9B]|[\uD83C\uDF9E-\uD83C\uDFF0]|[\uD83C\uDFF3-\uD83C\uDFF5]|[\uD83C\uDFF7-\uD83C\uDFFA]|[\uD83D\uDC00-\uD83D\uDCFD]|[\uD83D\uDCFF-\uD83D\uDD3D]|[\uD83D\uDD49-\uD83D\uDD4E]|[\uD83D\uDD50-\uD83D\uDD67]|[\uD83D\uDD6F-\uD83D\uDD70]|[\uD83D\uDD73-\uD83D\uDD7A]|[\uD83D\uDD87]|[\uD83D\uDD8A-\uD83D\uDD8D]|[\uD83D\uDD90]|[\uD83D\uDD95-\uD83D\uDD96]|[\uD83D\uDDA4-\uD83D\uDDA5]|[\uD83D\uDDA8]|[\uD83D\uDDB1-\uD83D\uDDB2]|[\uD83D\uDDBC]|[\uD83D\uDDC2-\uD83D\uDDC4]|[\uD83D\uDDD1-\uD83D\uDDD3]|[\uD83D\uDDDC-\uD83D\uDDDE]|[\uD83D\uDDE1]|[\uD83D\uDDE3]|[\uD83D\uDDE8]|[\uD83D\uDDEF]|[\uD83D\uDDF3]|[\uD83D\uDDFA-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEC5]|[\uD83D\uDECB-\uD83D\uDED2]|[\uD83D\uDED5-\uD83D\uDED7]|[\uD83D\uDEE0-\uD83D\uDEE5]|[\uD83D\uDEE9]|[\uD83D\uDEEB-\uD83D\uDEEC]|[\uD83D\uDEF0]|[\uD83D\uDEF3-\uD83D\uDEFC]|[\uD83D\uDFE0-\uD83D\uDFEB]|[\uD83E\uDD0C-\uD83E\uDD3A]|[\uD83E\uDD3C-\uD83E\uDD45]|[\uD83E\uDD47-\uD83E\uDD78]|[\uD83E\uDD7A-\uD83E\uDDCB]|[\uD83E\uDDCD-\uD83E\uDDFF]|[\uD83E\uDE70-\uD83E\uDE74]|[\uD83E\uDE78-\uD83E\uDE7A]|[\uD83E\uDE80-\uD83E\uDE86]|[\uD83E\uDE90-\uD83E\uDEA8]|[\uD83E\uDEB0-\uD83E\uDEB6]|[\uD83E\uDEC0-\uD83E\uDEC2]"
                , Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole source is scanned rather than only start..end. Returning "" drops the
            // entire chunk, not only the matching characters, so pasted text containing one match
            // is lost completely.
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                return "";
            }
            // Null tells Android to keep the chunk unchanged.
            return null;
        }
    }

    /**
     * Blocks a line break typed into a field that is empty or holds only whitespace, so a message
     * cannot begin with a blank line.
     */
    class EnterFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String input = dest.toString();
            // dest is the text before this edit. The check fires only when the inserted chunk is
            // exactly one of the three line-break forms, so longer pasted text passes through.
            if (source.equals("\n") || source.equals("\r\n") || source.equals("\r")) {
                if (onlyBlank(input)) {
                    return "";
                }
            }
            return null;
        }
    }

}
