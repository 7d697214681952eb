/*
 * Shows the current channel's messages in a vertical list and keeps the scroll position in step
 * with chat events on the shared EventBus. The listeners are registered once, at construction.
 * Each one calls showMessages to refresh the adapter, then follows the bottom, holds the top row
 * or finishes a pending jump. jumpTo and the REFRESH_COMPLETE listener work together through
 * jumpId: a jump to a message that is not loaded pulls one older page, and each page that arrives
 * retries the jump until the message is found or an empty page ends it. The touch overrides drive
 * the pull-down header, which also pulls older pages.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.MessageAdapter;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.RefreshHeaderView;

import org.json.JSONObject;

/**
 * The conversation: the current channel's messages, oldest on top, behind the pull-down header.
 * List index i is adapter position i + 1. A message not loaded yet (a quote or the first unread)
 * is reached by pulling older pages until it arrives.
 */
public class MsgRecyclerView extends RecyclerView {

    private Context mContext;
    private MessageAdapter messageAdapter;
    private RefreshHeaderView refreshHeaderView;
    private LinearLayoutManager layoutManager;

    /** Jumps to the channel's first unread message; its parent adds it over the list. */
    public ToUnreadBtn toUnreadBtn;

    /**
     * Raw screen Y of the previous touch event, or -1 between gestures; onTouchEvent takes each
     * drag step as the difference from it.
     */
    private float lastY = -1;
    /** Chat id to show once the pages pulled for it arrive; -1 when none. */
    private long jumpId = -1;
    /** Item count of the last update; the rows on screen are laid out from it. */
    private int shownCount = 0;

    public MsgRecyclerView(Context context) {
        super(context);
        mContext = context;
        initView();
        initListener();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutManager = new LinearLayoutManager(mContext);
        setLayoutManager(layoutManager);

        refreshHeaderView = new RefreshHeaderView(mContext);
        messageAdapter = new MessageAdapter(mContext);
        messageAdapter.setHeaderView(refreshHeaderView);
        messageAdapter.setRvMsg(this);
        setAdapter(messageAdapter);
        // With clipToPadding off, the bottom padding lets the last row scroll clear of the list's
        // lower edge while rows still draw into the padding.
        setPadding(0, 0, 0, ChatUtils.ui2px(30));
        setClipToPadding(false);

        // Single-row updates redraw in place without a cross-fade.
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);

        toUnreadBtn = new ToUnreadBtn(mContext);
        toUnreadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // chatId is read at click time, so a later updateUnreadBtn retargets this same
                // listener; a chatId of -1 makes jumpTo return without scrolling.
                jumpTo(toUnreadBtn.chatId);
            }
        });
    }

    private void initListener() {
        // The current channel changed: show its messages from the bottom.
        EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // A jump pending for the old channel is dropped, so a page that arrives later
                // cannot resume it in the new channel; the header's open or refreshing state is
                // reset for the same reason.
                jumpId = -1;
                refreshHeaderView.reset();
                showMessages();
                moveToBottom();
                updateUnreadBtn();
            }
        });

        EventBus.getDefault().registerListener(EventCode.SCROLL_TO_BOTTOM, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                moveToBottom();
            }
        });

        // One message changed: refresh its row if it is on screen.
        EventBus.getDefault().registerListener(EventCode.UPDATE_ONE_MESSAGE, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                if (data.optLong("channel_id", -1) != ChatTabUtils.getCurChannelId()) {
                    return;
                }
                // Subtracting 1 turns adapter positions into list indices, because position 0 is
                // the header; the adapter uses this range to leave off-screen rows alone.
                int first = layoutManager.findFirstVisibleItemPosition() - 1;
                int last = layoutManager.findLastVisibleItemPosition() - 1;
                // Temporary messages that are not yet confirmed are matched by their key string,
                // all others by chat_id.
                if (data.optBoolean("is_temp", false)) {
                    messageAdapter.updateItem(data.optString("key"), first, last);
                } else {
                    messageAdapter.updateItem(data.optLong("chat_id", -1), first, last);
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.SCROLL_MSG_LIST_TO_POSITION, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // position is a list index, so +1 skips the header; offset 0 puts that row at the
                // top edge.
                layoutManager.scrollToPositionWithOffset(data.optInt("position", 0) + 1, 0);
            }
        });

        // New messages in the current channel: follow them when the list was at the bottom or
        // the player sent the last one.
        EventBus.getDefault().registerListener(EventCode.PUSH_MSG, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // Measured before showMessages, against the count laid out last: with shownCount
                // 20, the list counts as at the bottom when position 19 is visible, however many
                // messages the channel holds by now.
                boolean atBottom = layoutManager.findLastVisibleItemPosition() >= shownCount - 1;
                ChatChannel channel = ChatTabUtils.getCurChannel();
                showMessages();
                // The player's own latest message always pulls the list down, even when the player
                // had scrolled up.
                if (atBottom || (channel != null && channel.getLastMsg() != null && channel.getLastMsg().isFromUser())) {
                    moveToBottom();
                }
            }
        });

        // An older page arrived: keep the row that was on top in place, or go on to a pending jump.
        EventBus.getDefault().registerListener(EventCode.REFRESH_COMPLETE, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                refreshHeaderView.refreshComplete();
                // chat_size is the number of messages the page added; they go in above the others,
                // so the row that was first moves from index 0 to index chatSize.
                int chatSize = data.optInt("chat_size", 0);
                showMessages();
                if (jumpId != -1) {
                    long id = jumpId;
                    // Cleared before jumpTo so that jumpTo can set it again when the message is
                    // still not loaded, which pulls yet another page.
                    jumpId = -1;
                    // An empty page means nothing older is left.
                    if (chatSize > 0) {
                        jumpTo(id);
                    }
                } else {
                    // The old first message is now at adapter position chatSize + 1; for example,
                    // a 30-message page scrolls to position 31 with offset 0.
                    layoutManager.scrollToPositionWithOffset(chatSize + 1, 0);
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.UPDATE_UNREAD_BTN, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                updateUnreadBtn();
            }
        });

        // History merged into the current channel: stay at the bottom if the list was there.
        EventBus.getDefault().registerListener(EventCode.UPDATE_MESSAGE, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                boolean atBottom = layoutManager.findLastVisibleItemPosition() >= shownCount - 1;
                showMessages();
                if (atBottom) {
                    moveToBottom();
                }
            }
        });

        EventBus.getDefault().registerListener(EventCode.JUMP_TO_REF_CHAT, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // A missing jump_id gives -1, which jumpTo ignores.
                jumpTo(data.optLong("jump_id", -1));
            }
        });
    }

    /**
     * The adapter shares the channel's list, which grows before the events arrive, so the count
     * laid out last is kept here.
     */
    private void showMessages() {
        messageAdapter.updateMsg(ChatTabUtils.getCurChannel());
        // Every at-bottom check compares against shownCount - 1 as the last adapter position.
        shownCount = messageAdapter.getItemCount();
    }

    /**
     * Scrolls to the message when it is loaded; otherwise asks the host for the older page and
     * tries again when it arrives.
     */
    private void jumpTo(long chatId) {
        ChatChannel channel = ChatTabUtils.getCurChannel();
        // -1 is the "no message" value for both jump_id and the button's chatId.
        if (channel == null || chatId == -1) {
            return;
        }
        // findIndexFromId gives the list index, or -1 when the message is not in the pages loaded
        // so far.
        int index = channel.findIndexFromId(chatId);
        if (index != -1) {
            layoutManager.scrollToPositionWithOffset(index + 1, 0);
        } else {
            jumpId = chatId;
            // The header shows as refreshing during the pull; REFRESH_COMPLETE closes it and
            // retries the jump.
            refreshHeaderView.refreshing();
            ChatMessageUtils.pullMessages(ChatTabUtils.getCurChannelId());
        }
    }

    /** Shows the unread count of the current channel while its first unread message is set. */
    private void updateUnreadBtn() {
        ChatChannel channel = ChatTabUtils.getCurChannel();
        // Both conditions are needed: a count without a first-unread id would leave the button
        // nothing to jump to.
        if (channel != null && channel.getUnreadTotal() > 0 && channel.getUnreadId() != -1) {
            toUnreadBtn.chatId = channel.getUnreadId();
            // The label is the unread count, a space, then the translated NEW_MESSAGES text.
            toUnreadBtn.setText(channel.getUnreadTotal() + " " + ChatTranslation.getMessage("NEW_MESSAGES"));
            toUnreadBtn.setVisibility(VISIBLE);
        } else {
            hideUnreadBtn();
        }
    }

    public void hideUnreadBtn() {
        // Clearing chatId as well as hiding the button means the button keeps no old target.
        toUnreadBtn.chatId = -1;
        toUnreadBtn.setVisibility(GONE);
    }

    public void moveToBottom() {
        // An empty adapter is skipped, because count - 1 would be -1.
        if (messageAdapter.getItemCount() > 0) {
            scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    /** A touch closes the panels and the keyboard (105), wherever it lands in the list. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // The baseline is recorded here too, since dispatchTouchEvent sees ACTION_DOWN even
            // when a child consumes it and onTouchEvent never gets it.
            lastY = e.getRawY();
            EventBus.getDefault().postMessage(EventCode.HIDE_EMOTICON_PANEL, null);
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Dragging down at the top pulls the header open; releasing it past its trigger height asks
     * the host for the older page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no baseline, for example after the default branch reset lastY, uses
                // its own Y, so its step is 0.
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                // Pulling down at the top opens the header. Once it is open, dragging up shrinks
                // it, because the visible-height check lets a negative dy through. Halving dy
                // makes the header follow at half the finger's speed.
                if (isAtTop() && (dy > 0 || refreshHeaderView.getVisibleHeight() > 0)) {
                    refreshHeaderView.move(dy / 2);
                    if (refreshHeaderView.getVisibleHeight() > 0) {
                        // While the header is open the event is consumed, so the list does not
                        // scroll under it.
                        return true;
                    }
                }
                break;
            default:
                // Any other action, such as UP or CANCEL, ends the gesture: lastY resets, and
                // release reports whether the header was past its trigger height.
                lastY = -1;
                if (refreshHeaderView.release()) {
                    ChatMessageUtils.pullMessages(ChatTabUtils.getCurChannelId());
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The header (position 0) is laid out only while the top of the list is in view. */
    private boolean isAtTop() {
        // Only the first laid-out child is checked, so this is false while the header is scrolled
        // out of view or no rows are laid out.
        return getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0;
    }

    /** The button's chat id is the message it jumps to; MessageAdapter hides it once bound. */
    public static class ToUnreadBtn extends TextView {
        public long chatId = -1;

        public ToUnreadBtn(Context context) {
            super(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatUtils.ui2px(70));
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.setMargins(0, ChatUtils.ui2px(30), 0, 0);
            setLayoutParams(lp);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFDCECDF);
            // The radii come in pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so only the left corners are rounded. At 35 units, half the 70-unit height,
            // they give a half-round left end.
            bg.setCornerRadii(new float[]{ChatUtils.ui2px(35), ChatUtils.ui2px(35), 0, 0, 0, 0, ChatUtils.ui2px(35), ChatUtils.ui2px(35)});
            setBackground(bg);
            setGravity(Gravity.CENTER);
            setPadding(ChatUtils.ui2px(30), 0, ChatUtils.ui2px(30), 0);
            setTextColor(0xFF525854);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(28));
            // Starts hidden; updateUnreadBtn shows it.
            setVisibility(GONE);
        }
    }
}
