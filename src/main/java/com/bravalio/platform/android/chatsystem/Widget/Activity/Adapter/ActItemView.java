/*
 * Builds one row of the activity channel list in code: a round avatar with an unread dot on its
 * top-right corner, then a column of title, last-message preview, time and a divider.
 * setChatChannel fills the row from a ChatChannel and must run before any click, because the click
 * handler and both state helpers read mChannel without a null check. A click makes this channel
 * the only selected one, clears its unread dot and makes it the current channel of the current
 * tab, then announces the change over EventBus.
 */
package com.bravalio.platform.android.chatsystem.Widget.Activity.Adapter;

import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.formatTimeStamp;
import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.getBitmapFromResource;
import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.getPXWidth;
import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.MessageContentParser;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Utils.keyboard.KeyboardUtils;
import com.bravalio.platform.android.chatsystem.Widget.Avatar.AvatarImageView;

public class ActItemView extends LinearLayout {

    private Context mContext;
    private ChatChannel mChannel;
    private MessageContentParser.ContentImageGetter mImageGetter;
    /**
     * Stays -1 until setChatChannel copies the channel's id; the click handler passes this value
     * to ChatTabUtils.
     */
    private long mChannelId = -1;
    private AvatarImageView icon;
    private ImageView unreadIcon;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;


    public ActItemView(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
        initListener();
    }

    private void initView() {
        // Each row is a fixed ui2px(160) tall and fills the list's width; the 120-unit avatar with
        // its 20-unit top margin fits inside it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ui2px(160));
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initChildView() {
        // 头像
        FrameLayout iconFL = new FrameLayout(mContext);
        LayoutParams params = new LayoutParams(ui2px(120), ui2px(120));
        params.setMargins(ui2px(26), ui2px(20), 0,0);
        iconFL.setLayoutParams(params);
        addView(iconFL);

        icon = new AvatarImageView(mContext);
        LayoutParams iconParams = new LayoutParams(ui2px(120), ui2px(120));
        icon.setLayoutParams(iconParams);
        iconFL.addView(icon);

        // 未读点
        unreadIcon = new ImageView(mContext);
        FrameLayout.LayoutParams unreadParams = new FrameLayout.LayoutParams(ui2px(22), ui2px(22));
        // The dot shares the avatar's FrameLayout, so it overlaps the avatar's top-right corner;
        // it starts GONE and only setUnreadIcon or the click handler change it.
        unreadParams.gravity = Gravity.TOP | Gravity.RIGHT;
        unreadIcon.setLayoutParams(unreadParams);
        unreadIcon.setImageBitmap(getBitmapFromResource("img_redpoint_chat"));
        unreadIcon.setVisibility(GONE);
        iconFL.addView(unreadIcon);

        // 内容部分
        LinearLayout contentLL = new LinearLayout(mContext);
        // Width comes from getPXWidth while heights use ui2px; the children take 50 + 50 + 30
        // units plus a 5-unit divider margin, 135 units before the 2-pixel line, inside this
        // 140-unit column.
        LayoutParams llParams = new LayoutParams(getPXWidth(518), ui2px(140));
        llParams.setMargins(getPXWidth(30), ui2px(20), 0, 0);
        contentLL.setLayoutParams(llParams);
        contentLL.setOrientation(LinearLayout.VERTICAL);
        addView(contentLL);

        // 标题
        titleView = new TextView(mContext);
        LayoutParams cParams = new LayoutParams(LayoutParams.MATCH_PARENT, ui2px(50));
        titleView.setLayoutParams(cParams);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(Color.rgb(240, 240, 224));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        contentLL.addView(titleView);

        // 内容
        contentView = new TextView(mContext);
        LayoutParams cvParams = new LayoutParams(LayoutParams.MATCH_PARENT, ui2px(50));
        contentView.setLayoutParams(cvParams);
        contentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        contentView.setTextColor(Color.rgb(146, 158, 151));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(30));
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setSingleLine(true);
        contentLL.addView(contentView);

        // Created once and bound to contentView, so images in the last message's HTML are resolved
        // for this TextView; it is reused for every channel later bound to the row.
        mImageGetter = new MessageContentParser.ContentImageGetter(contentView);

        // 时间
        timeView = new TextView(mContext);
        LayoutParams tParams = new LayoutParams(LayoutParams.MATCH_PARENT, ui2px(30));
        timeView.setLayoutParams(tParams);
        timeView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        timeView.setTextColor(Color.rgb(146, 158, 151));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(24));
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setSingleLine(true);
        contentLL.addView(timeView);

        // MARK 分割线
        View mark = new View(mContext);
        // The divider height is a raw 2 pixels, not passed through ui2px, so it stays that thin at
        // any scale.
        LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        mParams.setMargins(0, ui2px(5), 0, 0);
        mark.setLayoutParams(mParams);
        mark.setBackgroundColor(Color.rgb(87, 92, 87));
        contentLL.addView(mark);
    }

    /**
     * May be called many times on one view with different channels. The channel is stored before
     * the background and dot are refreshed because both helpers read mChannel, and every child is
     * overwritten, including an empty preview when there is no last message, so nothing from an
     * earlier channel stays on a recycled row.
     */
    public void setChatChannel(ChatChannel channel) {
        mChannelId = channel.getChannelId();
        mChannel = channel;
        setSelectedBackground();
        setUnreadIcon();
        AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(icon, channel.getChannelIcon());
        titleView.setText(channel.getChannelName());
        // 最后一条消息
        MessageContentParser contentParser = channel.getLastMsgContentParser();
        if (contentParser != null) {
            // The parser's string form is read as HTML, with mImageGetter supplying drawables for
            // embedded images.
            contentView.setText(Html.fromHtml(contentParser.toString() , mImageGetter, null));
        } else {
            contentView.setText("");
        }
        timeView.setText(formatTimeStamp(channel.getTime()));
    }

    private void initListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order below matters: the deselect-all event goes out before this channel is
                // marked, because the adapter's handler for it sets isSelected false on every
                // listed channel, this one included; the background is then refreshed here
                // directly.
                ChatSystem.normalSound();

                // 收起软键盘
                KeyboardUtils.hideKeyboard();
                // 所有聊天的频道取消选择
                EventBus.getDefault().postMessage(EventCode.UPDATE_ACTIVITY_SELECTED, null);
                // 选择的频道状态修改
                mChannel.isSelected = true;
                // 设置选择的背景
                setSelectedBackground();
                // 隐藏未读标记
                mChannel.setShowUnreadTag(false);
                // Both the channel flag and the dot are cleared, so a later rebind through
                // setUnreadIcon keeps the dot hidden.
                unreadIcon.setVisibility(GONE);
                // 设置当前窗口对应的频道
                ChatTabUtils.getCurrentTab().setChannelId(mChannelId);
                // 设置当前频道
                ChatTabUtils.setCurChannelId(mChannelId);
                // Posted after ChatTabUtils has been updated, so a listener reading the current
                // channel sees this one.
                EventBus.getDefault().postMessage(EventCode.SHOW_OR_HIDE_ACTIVITY_LIST, null);
                EventBus.getDefault().postMessage(EventCode.UPDATE_TAB_UNREAD_TAG, null);

            }
        });
    }

    private void setUnreadIcon() {
        // Do-not-disturb overrides the unread flag: a muted channel never shows the dot.
        if (!mChannel.isNoDisturb() && mChannel.isShowUnreadTag()) {
            unreadIcon.setVisibility(VISIBLE);
        } else {
            unreadIcon.setVisibility(GONE);
        }
    }

    private void setSelectedBackground() {
        // Selected rows get a dark rounded fill with a 2-pixel green outline; otherwise the
        // background is removed, so a recycled row loses an earlier highlight.
        if (mChannel.isSelected) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.rgb(44, 46, 43));
            gradientDrawable.setCornerRadius(ui2px(10));
            gradientDrawable.setStroke(2, Color.rgb(0, 234, 155));
            setBackground(gradientDrawable);
        } else {
            setBackground(null);
        }
    }
}
