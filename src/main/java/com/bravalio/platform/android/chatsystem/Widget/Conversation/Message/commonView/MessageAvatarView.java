/*
 * Builds a square avatar: an AvatarImageView with a larger frame image centered over it, inside a
 * 112 UI unit FrameLayout. setChatMessage and setChatProfile load the avatar icon and frame image
 * asynchronously and hide either one when the profile has none. When built with needClick, a tap
 * and a long press both send the channel id, chat id and a 0 or 1 long_press flag to Unity as
 * "onAvatarClick". setSize rescales all three boxes by the same ratios the constructor uses.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.Model.ChatProfile;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.Avatar.AvatarImageView;

import org.json.JSONObject;

/**
 * 消息头像View
 */
public class MessageAvatarView extends FrameLayout implements View.OnLongClickListener, View.OnClickListener {

    /**
     * frameLp, avatarLp and boxLp are kept so setSize can resize the outer frame, avatar and box in
     * place.
     */
    private RelativeLayout.LayoutParams frameLp;
    private AvatarImageView avatarImageView;
    private FrameLayout.LayoutParams avatarLp;
    private ImageView avatarBox;
    private FrameLayout.LayoutParams boxLp;
    /**
     * Set only by setChatMessage; calling setChatProfile alone leaves it null, and clicks then
     * send nothing.
     */
    ChatMessage chatMessage;

    public MessageAvatarView(Context context) {
        this(context,true);
    }

    public MessageAvatarView(Context context, boolean needClick) {
        super(context);
        // A fixed id so sibling views in a RelativeLayout can be positioned against the avatar.
        setId(ChatSystemViewID.MESSAGE_BASE_CHAT_AVATAR_ID);
        frameLp = new RelativeLayout.LayoutParams(
                ChatUtils.ui2px(112), ChatUtils.ui2px(112));
        setLayoutParams(frameLp);
        avatarImageView = new AvatarImageView(context);
        // 96 and 122 against the 112 frame give the ratios 0.86 and 1.08 that setSize reuses.
        avatarLp = new FrameLayout.LayoutParams(ChatUtils.ui2px(96), ChatUtils.ui2px(96));
        avatarLp.gravity = Gravity.CENTER;
        avatarImageView.setLayoutParams(avatarLp);
        avatarImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarBox = new ImageView(context);
        boxLp = new FrameLayout.LayoutParams(ChatUtils.ui2px(122), ChatUtils.ui2px(122));
        boxLp.gravity = Gravity.CENTER;
        avatarBox.setLayoutParams(boxLp);
        avatarBox.setImageBitmap(ChatUtils.getBitmapFromResource("avatar_box"));
        avatarBox.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(avatarImageView);
        addView(avatarBox);
        // Without needClick no listeners are attached and the avatar only displays.
        if(needClick) {
            setOnClickListener(this);
            setOnLongClickListener(this);
        }
    }


    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
        setChatProfile(chatMessage.getChatProfile());
    }


    @Override
    public boolean onLongClick(View v) {
        onAvatarClick(1);
        // Returning true consumes the long press so onClick does not also fire.
        return true;
    }

    @Override
    public void onClick(View v) {
        ChatSystem.normalSound();
        // The sound plays for a tap only; the long press path sends its event silently.
        onAvatarClick(0);
    }

    private void onAvatarClick(int isLongClick) {
        if(chatMessage!=null) {
            JSONObject data = new JSONObject();
            try {
                data.put("channel_id",chatMessage.getChannelId());
                data.put("chat_id",chatMessage.getChatId());
                data.put("long_press",isLongClick);
                ChatSystem.nativeCallUnity("onAvatarClick",data);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * The layout params are changed in place and take effect at the next layout pass. Example:
     * size 112 gives a 112 frame, an avatar of (int)96.32 = 96 and a box of (int)120.96 = 120 UI
     * units, so the box comes out 2 units smaller than the constructor's 122.
     */
    public void setSize(int size){
        frameLp.height = ChatUtils.ui2px(size);
        frameLp.width = ChatUtils.ui2px(size);
        avatarLp.width = ChatUtils.ui2px((int) (size * 0.86));
        avatarLp.height = ChatUtils.ui2px((int) (size * 0.86));
        boxLp.width = ChatUtils.ui2px((int) (size * 1.08f));
        boxLp.height = ChatUtils.ui2px((int) (size * 1.08f));
    }
    public void setChatProfile(ChatProfile chatProfile) {
        String icon = chatProfile.getAvatarIcon();
        if(!TextUtils.isEmpty(icon)) {
            avatarImageView.setVisibility(VISIBLE);
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(avatarImageView, icon);
        }else {
            // INVISIBLE rather than GONE keeps the avatar's space so the frame image stays
            // centered.
            avatarImageView.setVisibility(INVISIBLE);
        }
        // A box id of -1 means no frame; if the lookup or loader throws, the error is logged and
        // the frame keeps its previous visibility.
        int boxId = chatProfile.getAvatarBoxId();
        if(boxId!=-1) {
            try {
                AsyncImageLoader.getInstance().setImageBitmapAsync(avatarBox,
                        ChatResourceUtils.getChatAvatarBox(boxId).getBoxImg());
                avatarBox.setVisibility(VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            avatarBox.setVisibility(INVISIBLE);
        }
    }
}
