/*
 * Lays out one non-system chat row: a time line on top, with avatar, title and a content box below
 * it. The content box holds at most one type-specific view, chosen once when the row is created.
 * The adapter creates rows per view type, so setMessage only fills the content view that matches
 * the message's chat type; a mismatched or unknown type leaves the content untouched. After
 * filling, setChildLayout places the title and content beside the avatar, on the right-hand side
 * for the user's own messages and on the left for others.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.MessageAvatarView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.MessageTimeView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.MessageTitleView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.ImageMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.FightMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.HeroShareMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.QueueMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.ShareMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage.TextMessageView;

public class MessageView extends RelativeLayout {
    /**
     * Only the field matching the msgType given to the constructor is ever non-null; the others
     * stay null for the row's lifetime.
     */
    private ImageMessageView imageMessageView;
    private HeroShareMessageView heroShareMessageView;
    private FightMessageView fightMessageView;
    private ShareMessageView shareMessageView;
    private RedPacketMessageView redPacketMessageView;
    private QueueMessageView queueMessageView;
    private TextMessageView textMessageView;

    /**
     * Read again from the children on every setMessage, because the same row is rebound to
     * different messages.
     */
    private RelativeLayout.LayoutParams avatarLp;
    private RelativeLayout.LayoutParams titleLp;
    private RelativeLayout.LayoutParams contentLp;

    private LinearLayout messageContentView;

    private MessageTimeView timeView;
    MessageAvatarView avatarView;
    private MessageTitleView titleView;

    public Activity mActivity;
    public Context mContext;

    public MessageView(Context context, int msgType) {
        super(context);
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        initView();
        initChildView(msgType);
        initListener();
    }

    private void initView() {
        // RecyclerView.LayoutParams is used because the row is a RecyclerView item; the top margin
        // separates consecutive rows.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ChatUtils.ui2px(30), 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(ChatUtils.ui2px(30),0,ChatUtils.ui2px(30),0);
        // Children may draw outside this row's bounds.
        this.setClipChildren(false);
    }

    private void initChildView(int msgType) {
        timeView = new MessageTimeView(mContext);
        addView(timeView);

        avatarView = new MessageAvatarView(mContext);
        addView(avatarView);

        titleView = new MessageTitleView(mContext);
        addView(titleView);

        messageContentView = new LinearLayout(mContext);
        // LayoutParams resolves to RelativeLayout.LayoutParams here, which setChildLayout depends
        // on when it casts the content box's params.
        messageContentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageContentView.setClipChildren(false);
        addView(messageContentView);

        // These cases are chat types. They must match the cases in setMessage. Type 5 never
        // arrives here because the adapter gives it a SystemMessageView. Any unknown type leaves
        // the content box empty.
        switch (msgType) {
            case ChatMessage.TEXT_MESSAGE: {
                textMessageView = new TextMessageView(mContext);
                messageContentView.addView(textMessageView);
                break;
            }
            case ChatMessage.RED_PACKET: {
                redPacketMessageView = new RedPacketMessageView(mContext);
                messageContentView.addView(redPacketMessageView);
                break;
            }
            case ChatMessage.IMAGE_MESSAGE: {
                imageMessageView = new ImageMessageView(mContext);
                messageContentView.addView(imageMessageView);
                break;
            }
            case ChatMessage.SHARE_MESSAGE: {
                shareMessageView = new ShareMessageView(mContext);
                messageContentView.addView(shareMessageView);
                break;
            }
            case ChatMessage.FIGHT_MESSAGE: {
                fightMessageView = new FightMessageView(mContext);
                messageContentView.addView(fightMessageView);
                break;
            }
            case ChatMessage.HERO_SHARE: {
                heroShareMessageView = new HeroShareMessageView(mContext);
                messageContentView.addView(heroShareMessageView);
                break;
            }
            case ChatMessage.QUEUE_MESSAGE: {
                queueMessageView = new QueueMessageView(mContext);
                messageContentView.addView(queueMessageView);
                break;
            }
            default:
                break;
        }
    }

    public void setMessage(ChatMessage msg, long time) {
        timeView.setTime(msg, time);
        titleView.setChatMessage(msg);
        avatarView.setChatMessage(msg);
        // The null checks matter when a row is bound to a message whose type differs from the one
        // it was built for; the content is then skipped rather than throwing.
        switch (msg.getChatType()) {
            case ChatMessage.TEXT_MESSAGE: {
                if(textMessageView != null) {
                    textMessageView.setChatMessage(msg);
                }
                break;
            }
            case ChatMessage.RED_PACKET: {
                if(redPacketMessageView != null) {
                    redPacketMessageView.setChatMessage(msg);
                }
                break;
            }
            case ChatMessage.IMAGE_MESSAGE: {
                if(imageMessageView != null) {
                    imageMessageView.setChatMessage(msg);
                }
                break;
            }
            case ChatMessage.SHARE_MESSAGE: {
                if(shareMessageView != null) {
                    shareMessageView.setChatMessage(msg);
                }
                break;
            }
            case ChatMessage.FIGHT_MESSAGE: {
                if(fightMessageView != null) {
                    fightMessageView.setChatMessage(msg);
                }
                break;
            }
            case ChatMessage.HERO_SHARE: {
                if(heroShareMessageView != null) {
                    heroShareMessageView.setChatMessage(msg);
                }
                break;
            }
            case ChatMessage.QUEUE_MESSAGE: {
                if(queueMessageView != null) {
                    queueMessageView.setChatMessage(msg);
                }
                break;
            }
            default:
                break;
        }

        // Runs after the content is filled, on every bind, so a recycled row is re-aligned for the
        // new sender.
        setChildLayout(msg.isFromUser());
    }

    private void setChildLayout(boolean isFromUser) {
        titleLp = (LayoutParams) titleView.getLayoutParams();
        avatarLp = (LayoutParams) avatarView.getLayoutParams();
        contentLp = (LayoutParams) messageContentView.getLayoutParams();

        // 2, 3 and 5 are the view ids given to the common child views
        avatarLp.addRule(RelativeLayout.BELOW, ChatSystemViewID.MESSAGE_TIME_ID);
        titleLp.addRule(RelativeLayout.BELOW, ChatSystemViewID.MESSAGE_TIME_ID);
        contentLp.addRule(RelativeLayout.BELOW, ChatSystemViewID.MESSAGE_TITLE_ID);

        // Each branch removes the other side's rules before adding its own, because the same
        // params survive rebinding. Without this, a row moving from another user's message to the
        // user's own would keep RIGHT_OF and LEFT_OF together.
        if (isFromUser) {
            avatarLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleLp.removeRule(RelativeLayout.RIGHT_OF);
            contentLp.removeRule(RelativeLayout.RIGHT_OF);
            avatarLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // The 15-unit margin is on the avatar's side that faces the title and content.
            avatarLp.setMargins(ChatUtils.ui2px(15),0,0,0);

            titleLp.addRule(RelativeLayout.LEFT_OF, ChatSystemViewID.MESSAGE_BASE_CHAT_AVATAR_ID);
            contentLp.addRule(RelativeLayout.LEFT_OF, ChatSystemViewID.MESSAGE_BASE_CHAT_AVATAR_ID);
        } else {
            avatarLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleLp.removeRule(RelativeLayout.LEFT_OF);
            contentLp.removeRule(RelativeLayout.LEFT_OF);
            avatarLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // Mirror of the user branch: the avatar is pinned left, its margin faces right, and
            // the title and content sit to its right.
            avatarLp.setMargins(0, 0,ChatUtils.ui2px(15),0);

            titleLp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.MESSAGE_BASE_CHAT_AVATAR_ID);
            contentLp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.MESSAGE_BASE_CHAT_AVATAR_ID);
        }
    }

    private void initListener() {
    }
}
