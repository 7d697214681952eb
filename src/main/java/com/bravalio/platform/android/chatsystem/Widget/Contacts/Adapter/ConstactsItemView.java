/*
 * Builds one row of the contacts channel list in code. The row holds a hidden selection checkbox,
 * an avatar with an unread dot, a title line with legion badge, name and time, and a one-line
 * preview of the draft or last message. The adapter calls setChatChannel on every bind. All
 * listeners set up in the constructor read the bound channel, so a row must be bound before it is
 * tapped or gets an event. A tap either does nothing in checkbox mode or opens the channel, and a
 * long press shows a ContactsItemFuncView popup near the finger.
 */
package com.bravalio.platform.android.chatsystem.Widget.Contacts.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatRoom;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.Avatar.AvatarImageView;

import org.json.JSONObject;

public class ConstactsItemView extends LinearLayout {

    private Context mContext;
    private AvatarImageView channelAvatarImage;
    private TextView nameView;
    private TextView legionNameView;
    private TextView timeView;
    private TextView contentView;
    private ImageView unreadIcon;
    private LinearLayout textLayout;
    private ChatChannel mChannel;
    private ImageView selectView;
    /**
     * The row's own layout params, kept so setChatChannel can switch the height between 0 and the
     * full row height on the same object.
     */
    LinearLayout.LayoutParams ll;
    private ContactsItemFuncView contactsItemFuncView;
    /**
     * X of the latest touch on this row, in row pixels. The touch listener records it before a
     * long click fires, so the popup can be placed under the finger.
     */
    private int pressX = 0;

    // html中显示图片
    private MessageContentParser.ContentImageGetter mImageGetter;


    public ConstactsItemView(Context context) {

        super(context);
        mContext = context;

        // Order matters: initChildView creates selectView, textLayout, contentView and the popup
        // that initListener then uses.
        initView();

        initChildView();

        // 设置监听器
        initListener();
    }

    private void initView() {

        // itemview 主框架
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ChatUtils.ui2px(148));
        this.setPadding(0,0,
                ChatUtils.ui2px(35),
                0);
        this.setLayoutParams(ll);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initChildView() {

        // 选择框
        selectView = new ImageView(mContext);
        LinearLayout.LayoutParams lpSelect = new LinearLayout.LayoutParams(ChatUtils.ui2px(96), ChatUtils.ui2px(106));
        selectView.setPadding(ChatUtils.ui2px(30), ChatUtils.ui2px(25),ChatUtils.ui2px(10), ChatUtils.ui2px(25));
        lpSelect.setMargins(ChatUtils.ui2px(18), ChatUtils.ui2px(36), 0, 0);
        selectView.setLayoutParams(lpSelect);
        selectView.setImageBitmap(ChatUtils.getBitmapFromResource("nova_channel_unselect"));
        // The selection state the listeners act on is the channel's deleteMode, not this tag.
        selectView.setTag(0);	// 0未选中
        // Shown only when a bound channel has deleteMode 1 or 2.
        selectView.setVisibility(View.GONE);
        this.addView(selectView);

        // 头像
        FrameLayout frameLay = new FrameLayout(mContext);
        LinearLayout.LayoutParams lpFrameLay = new LinearLayout.LayoutParams(ChatUtils.ui2px(110), ChatUtils.ui2px(110));
        lpFrameLay.setMargins(ChatUtils.ui2px(40), ChatUtils.ui2px(18), 0, 0);
        frameLay.setLayoutParams(lpFrameLay);
        this.addView(frameLay);
        channelAvatarImage = new AvatarImageView(mContext);
        FrameLayout.LayoutParams lpAvatar = new FrameLayout.LayoutParams(ChatUtils.ui2px(110), ChatUtils.ui2px(110));
        channelAvatarImage.setLayoutParams(lpAvatar);
        frameLay.addView(channelAvatarImage);

        unreadIcon = new ImageView(mContext);
        FrameLayout.LayoutParams lpUnread = new FrameLayout.LayoutParams(ChatUtils.ui2px(22), ChatUtils.ui2px(22));
        // The red dot sits in the avatar frame's top-right corner, drawn over the avatar because
        // it is added after it.
        lpUnread.gravity = Gravity.TOP | Gravity.RIGHT;
        unreadIcon.setLayoutParams(lpUnread);
        unreadIcon.setImageBitmap(ChatUtils.getBitmapFromResource("img_redpoint_chat"));
        frameLay.addView(unreadIcon);

        // 文本区框架
        textLayout = new LinearLayout(mContext);
        // Zero width with weight 1 gives the text column all the width left after the checkbox and
        // avatar.
        LinearLayout.LayoutParams lpTextLl = new LinearLayout.LayoutParams(0,
                ChatUtils.ui2px(130));
        lpTextLl.setMargins(ChatUtils.ui2px(20), ChatUtils.ui2px(18), 0, 0);
        lpTextLl.weight = 1;
        textLayout.setLayoutParams(lpTextLl);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(textLayout);

        // 标题1 名字时间
        RelativeLayout titleLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ChatUtils.ui2px(50));
        titleLayout.setLayoutParams(lpTitle);
        textLayout.addView(titleLayout);

        legionNameView = new TextView(mContext);
        // The id is the anchor that nameView's RIGHT_OF rule refers to, so the name starts after
        // the badge.
        legionNameView.setId(ChatSystemViewID.CHANNEL_LEGION_VIEW);
        RelativeLayout.LayoutParams lpNickLegion = new RelativeLayout.LayoutParams(ChatUtils.ui2px(90),
                ChatUtils.ui2px(32));
        lpNickLegion.setMargins(0, 0, ChatUtils.ui2px(10), ChatUtils.ui2px(6));
        lpNickLegion.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpNickLegion.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        legionNameView.setLayoutParams(lpNickLegion);
        legionNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(28));
        Drawable drawable = ChatUtils.getDrawableFromResource("nova_chat_legion_name_view_bg");
        legionNameView.setBackground(drawable);
        legionNameView.setIncludeFontPadding(false);
        legionNameView.setTextColor(Color.WHITE);
        legionNameView.setGravity(Gravity.CENTER);
        titleLayout.addView(legionNameView);

        nameView = new TextView(mContext);
        RelativeLayout.LayoutParams lpName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                ChatUtils.ui2px(50));
        lpName.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CHANNEL_LEGION_VIEW);
        nameView.setLayoutParams(lpName);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ChatUtils.ui2px(36));
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextColor(Color.rgb(240, 240, 225));
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setSingleLine(true);
        titleLayout.addView(nameView);

        timeView = new TextView(mContext);
        RelativeLayout.LayoutParams lpTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                ChatUtils.ui2px(50));
        lpTime.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeView.setLayoutParams(lpTime);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(30));
        timeView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        timeView.setTextColor(Color.rgb(148, 158, 151));
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setSingleLine(true);
        titleLayout.addView(timeView);


        // 标题2 消息内容
        contentView = new TextView(mContext);
        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ChatUtils.ui2px(70));
        contentView.setLayoutParams(lpContent);
        contentView.setPadding(0,0,ChatUtils.getPXWidth(25),0);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(35));
        contentView.setTextColor(Color.rgb(148, 158, 151));
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setSingleLine(true);
        textLayout.addView(contentView);

        // Resolves image tags in the preview HTML and draws them into contentView.
        mImageGetter = new MessageContentParser.ContentImageGetter(contentView);

        // 分割线
        View view = new View(mContext);
        // The divider is a fixed 2 px high and is not scaled like the other sizes.
        LinearLayout.LayoutParams lpV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lpV.setMargins(0, ChatUtils.ui2px(5), 0, 0);
        view.setLayoutParams(lpV);
        view.setBackgroundColor(Color.rgb(89, 94, 89));
        textLayout.addView(view);

        // One popup per row, reused for every long press on it.
        contactsItemFuncView = new ContactsItemFuncView(mContext);

    }

    private void initListener() {

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // In checkbox mode a tap on the row only plays the sound; selecting is done
                // through selectView's own listener.
                if (selectView.getVisibility() == View.VISIBLE) {
                    return;
                }
                ChatTabUtils.setCurChannelId(mChannel.getChannelId());

            }
        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click in checkbox mode keeps the popup from opening there.
                if (selectView.getVisibility() == View.VISIBLE) {
                    return true;
                }
                // 弹出popup
                contactsItemFuncView.showAsDropDown(textLayout, pressX - ChatUtils.ui2px(328), -ChatUtils.ui2px(40));
                contactsItemFuncView.setChatChannel(mChannel);

                return true;
            }
        });

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pressX = (int)event.getX();
                // Returning false leaves the event to the normal click and long-click handling,
                // which only work because the touch is not consumed.
                return false;
            }
        });

        selectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // Toggles between 1 (unselected) and 2 (selected) and keeps the removal set in
                // ChatChannelUtils in step. Two taps from state 1 add the id and then remove it
                // again. State 0 never gets here because setChatChannel hides the checkbox then.
                if (mChannel.deleteMode == 1) {
                    mChannel.deleteMode = 2;
                    selectView.setImageBitmap(ChatUtils.getBitmapFromResource("nova_channel_select"));
                    ChatChannelUtils.addRemoveChannelId(mChannel.getChannelId());
                } else if (mChannel.deleteMode == 2) {
                    mChannel.deleteMode = 1;
                    selectView.setImageBitmap(ChatUtils.getBitmapFromResource("nova_channel_unselect"));
                    ChatChannelUtils.delRemoveChannelId(mChannel.getChannelId());
                }
            }
        });

        // Each row registers its own listener when it is built. It compares against whatever
        // channel is bound when the event arrives, so a recycled row reacts for its current
        // channel.
        EventBus.getDefault().registerListener(EventCode.SHOW_OR_HIDE_UNREAD_ICON, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject data) {
                // An event with no data refreshes only the unread dot, and it does so on every
                // row.
                if (data == null) {
                    setUnreadIcon();
                    return;
                }
                try {
                    // A missing channel_id reads as -1.
                    long channelId = data.optLong("channel_id", -1);
                    if (channelId == mChannel.getChannelId()) {
                        setUnreadIcon();
                        contentView.setText(Html.fromHtml(getMsgText(), mImageGetter, null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setChatChannel(ChatChannel channel) {

        this.mChannel = channel;

        // A channel with no messages collapses the row to height 0. The early return skips all
        // other updates, so the hidden views keep the previous channel's content.
        if (channel.getMessageList().size() == 0) {
            this.setVisibility(View.GONE);
            ll.height = 0;
            this.setLayoutParams(ll);
            this.requestLayout();
            return;
        } else {
            this.setVisibility(View.VISIBLE);
            // The full height is restored because a recycled row may have been collapsed by an
            // earlier empty channel.
            ll.height = ChatUtils.ui2px(148);
            this.setLayoutParams(ll);
            this.requestLayout();
        }

        setTopBackgroundColor();

        //bitmap
        if (channel.getChannelType() == ChatChannel.CHANNEL_TYPE_GROUP) {
            // Group rows take their avatar from the chat room's getFourIcons. Without a room, no
            // load starts and the view keeps its previous image.
            ChatRoom chatRoom = channel.getChatRoom();
            if (chatRoom != null) {
                AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(channelAvatarImage, chatRoom.getFourIcons());
            }
        } else {
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(channelAvatarImage,
                    channel.getChannelIcon());
        }

        // unread icon
        setUnreadIcon();

        String legionName = channel.getLegionName();
        // The badge is shown only for a non-empty legion name. When it is empty, the badge is
        // GONE.
        if (!TextUtils.isEmpty(legionName)) {
            legionNameView.setVisibility(View.VISIBLE);
            legionNameView.setText(legionName);
        } else {
            legionNameView.setVisibility(View.GONE);
        }

        //nameview
        nameView.setText(channel.getChannelName());

        // timeview
        timeView.setText(ChatUtils.formatTimeStamp(channel.getTime()));

        // contentview
        contentView.setText(Html.fromHtml(getMsgText(), mImageGetter, null));

        // A deleteMode other than 0, 1 or 2 leaves the checkbox as it was.
        if (mChannel.deleteMode == 0) {		// 隐藏
            selectView.setVisibility(View.GONE);
        } else if (mChannel.deleteMode == 1) { // 未选择
            selectView.setImageBitmap(ChatUtils.getBitmapFromResource("nova_channel_unselect"));
            selectView.setVisibility(View.VISIBLE);
        } else if (mChannel.deleteMode == 2) { // 选择
            selectView.setImageBitmap(ChatUtils.getBitmapFromResource("nova_channel_select"));
            selectView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the preview as HTML for Html.fromHtml. A non-empty draft wins, giving a red draft
     * label plus the parsed draft. Otherwise an at-you label is added when getAtId is not -1,
     * followed by the last message. In a group, a non-system message from nickname Ann with text
     * hi gives "Ann: hi" after any label. The result is empty when there is no draft, no last
     * message and no at-marker.
     */
    private String getMsgText() {
        String ret = "";
        ChatMessage message = null;
        String draft = mChannel.getEditDraft();
        if (!TextUtils.isEmpty(draft)) {
            MessageContentParser contentParser = new MessageContentParser(draft);
            // Raw HTML in the draft is banned before the draft is wrapped in the font tag, since
            // the whole string goes through Html.fromHtml.
            contentParser.banRawHtml().doEmoji();
            ret += "<font color=\"#FF7373\">["+ ChatTranslation.getMessage("DRAFT") + "]</font> " + contentParser.toString();

        } else {
            message = mChannel.getLastMsg();
            if (mChannel.getAtId() != -1) {
                ret += "<font color=\"#00eb9b\">["+ ChatTranslation.getMessage("SOMEONE_AT_YOU") + "]</font> ";
            }
            if (message != null) {

                String text = "";
                // The message's parsed content is preferred, and the raw chat content is used only
                // when there is no parser.
                MessageContentParser contentParser = message.getContentParser();
                if (contentParser != null) {
                    text = contentParser.toString();
                } else {
                    text = message.getChatContent();
                }
                if (mChannel.getChannelType() == ChatChannel.CHANNEL_TYPE_GROUP) {
                    // System messages in groups get no sender prefix. Other group messages are
                    // prefixed with the sender's nickname.
                    if (message.getChatType() == ChatMessage.SYSTEM_MESSAGE) {
                        ret += text;
                    } else {
                        ret += message.getChatProfile().getNickName() + ": " + text;
                    }
                } else {
                    ret += text;
                }
            }

        }

        return ret;
    }

    private void setUnreadIcon() {
        if (mChannel.isShowUnreadTag()) {
            unreadIcon.setVisibility(View.VISIBLE);
        } else {
            unreadIcon.setVisibility(View.GONE);
        }
    }

    private void setTopBackgroundColor() {
        if (mChannel.isTop()) {
            // Pinned rows get a darker background. The else branch must reset it to transparent
            // because rows are recycled.
            this.setBackgroundColor(Color.rgb(47, 54, 57));
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
