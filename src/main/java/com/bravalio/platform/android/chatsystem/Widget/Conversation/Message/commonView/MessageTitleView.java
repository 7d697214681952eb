/*
 * Lays out a message header as one horizontal row: notice icon, VIP level, server name, legion
 * tag, alliance short name, nickname and badge, in that order. setChatMessage fills each part from
 * the message's ChatProfile and from the channel that ChatTabUtils reports as current. Parts with
 * no value are set GONE so the rest close up. Server and legion names appear only when that
 * channel enables them. Alliance and nickname colors arrive as strings and are parsed with
 * Color.parseColor.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.ChatProfile;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;

/**
 * 消息标题View
 */
public class MessageTitleView extends LinearLayout {

    private TextView nickNameView;

    private TextView vipLevelView;

    private TextView serverNameView;

    private TextView legionNameView;

    private TextView allianceNameView;

    private ImageView noticeIcon;

    private ImageView badgeIv;

    private Context mContext;

    public MessageTitleView(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
    }

    private void initChildView() {
        noticeIcon = new ImageView(mContext);
        LinearLayout.LayoutParams noticeLp = new LinearLayout.LayoutParams(
                ChatUtils.ui2px(52), ChatUtils.ui2px(52));
        noticeLp.setMargins(ChatUtils.ui2px(5),0,ChatUtils.ui2px(3),0);
        noticeIcon.setLayoutParams(noticeLp);
        vipLevelView = new TextView(mContext);
        vipLevelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        // The line height is read after the text size is set, so the vertical gradient spans
        // exactly one line; CLAMP holds the end colors beyond it.
        int textHeight = vipLevelView.getLineHeight();
        Shader shader = new LinearGradient(
                0,0, 0, textHeight,
                0xFFFFE9A7, 0xFFFFCC35,
                Shader.TileMode.CLAMP);
        TextPaint paint = vipLevelView.getPaint();
        // A 0.5 pixel stroke drawn with the fill thickens the gradient glyphs slightly.
        paint.setStrokeWidth(0.5f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setShader(shader);
        vipLevelView.setGravity(Gravity.BOTTOM);

        serverNameView = new TextView(mContext);
        LinearLayout.LayoutParams serverLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        serverLp.setMargins(ChatUtils.ui2px(10),0,0,0);
        serverLp.gravity=Gravity.BOTTOM;
        serverNameView.setLayoutParams(serverLp);
        serverNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        serverNameView.setGravity(Gravity.BOTTOM);

        legionNameView = new TextView(mContext);
        legionNameView.setPadding(0,0,0,0);
        LinearLayout.LayoutParams legionLp = new LinearLayout.LayoutParams(
                ChatUtils.ui2px(90), ChatUtils.ui2px(32));
        legionLp.setMargins(ChatUtils.ui2px(10),0,0,0);
        legionLp.gravity = Gravity.BOTTOM;
        legionNameView.setLayoutParams(legionLp);
        legionNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(28));
        legionNameView.setBackground(ChatUtils.getDrawableFromResource("nova_chat_legion_name_view_bg"));
        legionNameView.setIncludeFontPadding(false);
        legionNameView.setTextColor(Color.WHITE);
        legionNameView.setGravity(Gravity.CENTER);

        allianceNameView = new TextView(mContext);
        LinearLayout.LayoutParams allianceLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        allianceLp.setMargins(ChatUtils.ui2px(10),0,0,0);
        allianceLp.gravity = Gravity.BOTTOM;
        allianceNameView.setLayoutParams(allianceLp);
        allianceNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        allianceNameView.setGravity(Gravity.BOTTOM);

        nickNameView = new TextView(mContext);
        LinearLayout.LayoutParams nickNameLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nickNameLp.setMargins(ChatUtils.ui2px(10),0,0,0);
        nickNameLp.gravity = Gravity.BOTTOM;
        nickNameView.setLayoutParams(nickNameLp);
        nickNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(32));
        nickNameView.setGravity(Gravity.BOTTOM);

        badgeIv = new ImageView(mContext);
        LinearLayout.LayoutParams badgeLp = new LinearLayout.LayoutParams(
                ChatUtils.ui2px(52), ChatUtils.ui2px(52));
        badgeLp.setMargins(ChatUtils.ui2px(5),0,ChatUtils.ui2px(10),0);
        badgeIv.setLayoutParams(badgeLp);



        addView(noticeIcon);
        // The VIP text fills the row height with bottom gravity, so it lines up with the other
        // bottom-aligned labels.
        addView(vipLevelView,LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        addView(serverNameView);
        addView(legionNameView);
        addView(allianceNameView);
        addView(nickNameView);
        addView(badgeIv);
    }

    private void initView() {
        // RelativeLayout params and a fixed id let the parent message view place other children
        // relative to this header.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setPadding(0,0,0,ChatUtils.ui2px(10));
        setLayoutParams(lp);
        setId(ChatSystemViewID.MESSAGE_TITLE_ID);
    }

    public void setChatMessage(ChatMessage chatMessage) {
        ChatProfile chatProfile = chatMessage.getChatProfile();

        // With no current channel, both server and legion names are hidden.
        ChatChannel curChannel = ChatTabUtils.getCurChannel();
        String server;
        if(curChannel!=null&&curChannel.isShowServerName()){
            server = chatProfile.getServerName();
        }else {
            server = "";
        }
        String legion;
        if(curChannel!=null&&curChannel.isShowLegionName()){
            legion = chatProfile.getLegionName();
        }else {
            legion = "";
        }
        int vipLevel = chatProfile.getVipLevel();
        // A VIP level of -1 means none: the text is blanked but the view stays visible.
        if(vipLevel==-1){
            vipLevelView.setText("");
        }else {
            vipLevelView.setText("VIP" + vipLevel);
        }

        if(!TextUtils.isEmpty(server)){
            serverNameView.setVisibility(VISIBLE);
            serverNameView.setText(server);
        }else {
            // The text is cleared as well as hidden so a reused header cannot show a stale name.
            serverNameView.setText("");
            serverNameView.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(legion)){
            legionNameView.setVisibility(VISIBLE);
            legionNameView.setText(legion);
        }else {
            legionNameView.setText("");
            legionNameView.setVisibility(GONE);
        }
        String allNameColor = chatProfile.getAllianceNameColor();
        String allianceName = chatProfile.getAllianceShortName();

        boolean showAlShortName = !TextUtils.isEmpty(allianceName);

        if(showAlShortName) {
            allianceNameView.setVisibility(VISIBLE);
            // An alliance short name such as "ABC" is shown as "[ABC]".
            allianceNameView.setText("[" + allianceName + "]");
        }else {
            allianceNameView.setVisibility(GONE);
            allianceNameView.setText("");
        }


        // The color is applied even when the view is hidden; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, and nothing here catches it.
        allianceNameView.setTextColor(Color.parseColor(allNameColor));
        String nickName = chatProfile.getNickName();
        String nickNameColor = chatProfile.getNickNameColor();
        nickNameView.setText(nickName);
        // The nickname is always shown, and its color string goes through the same unguarded
        // parse.
        nickNameView.setTextColor(Color.parseColor(nickNameColor));
        String badge = chatProfile.getBadge();
        if(!TextUtils.isEmpty(badge)){
            badgeIv.setVisibility(VISIBLE);
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(badgeIv, badge);
        }else {
            badgeIv.setVisibility(GONE);
        }
        // The notice icon comes from the message itself, not from the profile.
        String noticeIconUrl = chatMessage.getNoticeIcon();
        if(!TextUtils.isEmpty(noticeIconUrl)){
            noticeIcon.setVisibility(VISIBLE);
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(noticeIcon, noticeIconUrl);
        }else {
            noticeIcon.setVisibility(GONE);
        }

    }
}
