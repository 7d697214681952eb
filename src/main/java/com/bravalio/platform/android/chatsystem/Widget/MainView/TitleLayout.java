/*
 * Builds a chat title bar: a fixed-height row with a centered tag-and-title pair, plus action
 * buttons pinned to the left or right edge, most of which start hidden. The constructor must run
 * initView, initChildView and initListener in that order, because the listeners attach to child
 * views that exist only after initChildView. After that, bus events drive the bar.
 * CHANGE_CURRENT_CHANNEL makes updateTitleLayout hide every button and re-show those that fit the
 * current channel id and type, and the two delete-private-channel events toggle the more and
 * clear-unread buttons. Each click plays a sound, then goes to ChatSystem.nativeCallUnity, to
 * ChatChannelUtils or back onto the bus.
 */
package com.bravalio.platform.android.chatsystem.Widget.MainView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsFuncView;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleLayout extends RelativeLayout {
    /**
     * Height in design units; it is scaled through ChatUtils.ui2px before it becomes the bar's
     * layout height in initView.
     */
    public static final int TITLE_LAYOUT_HEIGHT = 90;

    Context mContext;

    TextView legionNameView;
    TextView titleText;
    ImageBtnWithText clearUnreadBtn;
    ImageView moreBtn;
    /**
     * moreBtn, more3Btn and noDisturbBtn get identical right-aligned params (size, margin,
     * padding), so they share one slot. updateTitleLayout leaves at most one of the three visible
     * for any channel.
     */
    ImageView more3Btn;
    ImageBtnWithText moreAvtBtn;
    ImageView noDisturbBtn;

    /**
     * Dropdown opened from moreBtn; the click handler replaces it with a fresh instance each time
     * before showing it.
     */
    ContactsFuncView contactsFuncView;

    public TitleLayout(Context context){
        super(context);
        mContext = context;
        initView();
        initChildView();
        initListener();
    }

    private void initView(){
        // The params are LinearLayout ones because their type has to match the parent that lays
        // the bar out. Width fills the parent; height is TITLE_LAYOUT_HEIGHT after ui2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatUtils.ui2px(TITLE_LAYOUT_HEIGHT));
        setLayoutParams(layoutParams);
        setBackgroundColor(0xFF353733);
    }

    private void initChildView(){
        // Created first and hidden. The params set inside ImageBtnWithText pin it to the left
        // edge, vertically centered.
        clearUnreadBtn = new ImageBtnWithText(mContext,
                "btn_clear_chat",
                ChatTranslation.getMessage("CLEAR_UNREAD"),
                24);
        clearUnreadBtn.setVisibility(GONE);
        addView(clearUnreadBtn);

        // Wrapper centered in the bar that lines up the optional tag and the title side by side,
        // so the pair stays centered together as their widths change.
        LinearLayout legionNameLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams legionNameLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        legionNameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        legionNameLayout.setLayoutParams(legionNameLayoutParams);
        addView(legionNameLayout);

        legionNameView = new TextView(mContext);
        legionNameView.setId(View.generateViewId());
        LinearLayout.LayoutParams legionNameViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ChatUtils.ui2px(32));
        // The right margin separates the tag from the title that follows it in the same row.
        legionNameViewLayoutParams.setMargins(0, 0, ChatUtils.ui2px(10), 0);
        legionNameView.setLayoutParams(legionNameViewLayoutParams);

        legionNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(28));
        legionNameView.setBackground(ChatUtils.getDrawableFromResource("nova_chat_legion_name_view_bg"));
        // Turning font padding off lets the text center within the fixed 32-unit height.
        legionNameView.setIncludeFontPadding(false);
        legionNameView.setTextColor(0xFFFFFFFF);
        legionNameView.setGravity(Gravity.CENTER);
        legionNameLayout.addView(legionNameView);

        titleText = new TextView(mContext);
        LinearLayout.LayoutParams titleTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setLayoutParams(titleTextLayoutParams);
        titleText.setTextColor(0xFFC9CDCB);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(36));
        // A single line keeps long channel names from wrapping inside the fixed-height bar.
        titleText.setSingleLine();
        legionNameLayout.addView(titleText);

        moreBtn = new ImageView(mContext);
        // 93 by 68 units, with 25 units of left padding and 10 on the other sides, so the icon
        // sits inside a larger touch area. The 30-unit right margin keeps it off the edge.
        RelativeLayout.LayoutParams moreBtnLayoutParams = new RelativeLayout.LayoutParams(ChatUtils.ui2px(93), ChatUtils.ui2px(68));
        moreBtnLayoutParams.setMargins(0,0, ChatUtils.ui2px(30),0);
        moreBtn.setPadding(ChatUtils.ui2px(25), ChatUtils.ui2px(10), ChatUtils.ui2px(10), ChatUtils.ui2px(10));
        moreBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moreBtn.setLayoutParams(moreBtnLayoutParams);
        moreBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_more_chat"));
        addView(moreBtn);

        more3Btn = new ImageView(mContext);
        RelativeLayout.LayoutParams more3BtnLayoutParams = new RelativeLayout.LayoutParams(ChatUtils.ui2px(93), ChatUtils.ui2px(68));
        more3BtnLayoutParams.setMargins(0,0, ChatUtils.ui2px(30),0);
        more3Btn.setPadding(ChatUtils.ui2px(25), ChatUtils.ui2px(10), ChatUtils.ui2px(10), ChatUtils.ui2px(10));
        more3BtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        more3BtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        more3Btn.setLayoutParams(more3BtnLayoutParams);
        more3Btn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_more3_chat"));
        addView(more3Btn);

        noDisturbBtn = new ImageView(mContext);
        // Starts with the same filter that setNoDisturbBtnColor uses for the off state; that
        // method swaps it later.
        noDisturbBtn.setColorFilter(0xFF7F847F);
        noDisturbBtn.setImageBitmap(ChatUtils.getBitmapFromResource("btn_muteoff_chat"));
        RelativeLayout.LayoutParams noDisturbBtnLayoutParams = new RelativeLayout.LayoutParams(ChatUtils.ui2px(93), ChatUtils.ui2px(68));
        noDisturbBtnLayoutParams.setMargins(0,0, ChatUtils.ui2px(30),0);
        noDisturbBtn.setPadding(ChatUtils.ui2px(25), ChatUtils.ui2px(10), ChatUtils.ui2px(10), ChatUtils.ui2px(10));
        noDisturbBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        noDisturbBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        noDisturbBtn.setLayoutParams(noDisturbBtnLayoutParams);
        noDisturbBtn.setVisibility(GONE);
        addView(noDisturbBtn);

        // Also left-aligned through ImageBtnWithText's params, in the clear-unread button's slot.
        // updateTitleLayout never shows both for the same channel.
        moreAvtBtn = new ImageBtnWithText(mContext, "btn_moreactivity_chat", ChatTranslation.getMessage("MORE"), 28);
        moreAvtBtn.setVisibility(GONE);
        addView(moreAvtBtn);

        contactsFuncView = new ContactsFuncView(mContext);
    }

    private void initListener(){
        // Each instance registers its listeners on the shared default bus, and the listeners
        // capture this view's buttons.
        EventBus.getDefault().registerListener(EventCode.SHOW_DEL_PRIVATE_CHANNEL_FUNC, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject jsonObject) {
                // Showing the delete function hides these two buttons. The HIDE event below
                // restores both without checking the channel type.
                moreBtn.setVisibility(GONE);
                clearUnreadBtn.setVisibility(GONE);
            }
        });

        EventBus.getDefault().registerListener(EventCode.HIDE_DEL_PRIVATE_CHANNEL_FUNC, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject jsonObject) {
                moreBtn.setVisibility(VISIBLE);
                clearUnreadBtn.setVisibility(VISIBLE);
            }
        });

        EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject jsonObject) {
                // Every channel switch rebuilds the title and the button visibility from the
                // current channel id.
                updateTitleLayout();
            }
        });

        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // -1 is the id for which updateTitleLayout shows the CONTACTS title. For that id
                // the button opens a dropdown instead of reporting a channel.
                if (ChatTabUtils.getCurChannelId() == -1){
                    //show popup, built again so that it takes the host's current texts
                    contactsFuncView = new ContactsFuncView(mContext);
                    // The negative x offset shifts the dropdown left of the right-edge button so
                    // it opens toward the bar's center.
                    contactsFuncView.showAsDropDown(moreBtn, -ChatUtils.ui2px(334), 0);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    // If put fails, the stack trace is printed and onMoreInfoClick is still sent,
                    // with an empty object.
                    try {
                        jsonObject.put("channel_id", ChatTabUtils.getCurChannelId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ChatSystem.nativeCallUnity("onMoreInfoClick", jsonObject);
                }
            }
        });

        // Always reports the current channel id. updateTitleLayout shows this button only for
        // group, private and alliance channels.
        more3Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("channel_id", ChatTabUtils.getCurChannelId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ChatSystem.nativeCallUnity("onMoreInfoClick", jsonObject);
            }
        });

        clearUnreadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                ChatChannelUtils.batchRemoveAllUnreadIcon();
            }
        });


        moreAvtBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                // The payload is null; listeners of SHOW_OR_HIDE_ACTIVITY_LIST decide between
                // showing and hiding.
                EventBus.getDefault().postMessage(EventCode.SHOW_OR_HIDE_ACTIVITY_LIST, null);
            }
        });

        noDisturbBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                ChatChannel curChannel = ChatTabUtils.getCurChannel();
                // With no current channel the flag and the tint stay as they were, but
                // updateDisturbStatus still runs. Otherwise the flag is flipped first and the tint
                // is read from the new value.
                if (curChannel != null){
                    curChannel.setNoDisturb(!curChannel.isNoDisturb());
                    setNoDisturbBtnColor(curChannel.isNoDisturb());
                }
                ChatChannelUtils.updateDisturbStatus();
            }
        });
    }

    /**
     * Maps the no-disturb flag to the icon tint: one filter when it is on, the initial filter when
     * it is off.
     */
    private void setNoDisturbBtnColor(boolean isNoDisturb){
        if (isNoDisturb){
            noDisturbBtn.setColorFilter(0xFF00EB9B);
        } else {
            noDisturbBtn.setColorFilter(0xFF7F847F);
        }
    }

    /**
     * Calls hideChildBtn to reset every button, then re-shows buttons by channel. For example, id
     * -2 shows the ALLIANCE title and no buttons. An activity channel shows its tag and name,
     * moreAvtBtn, and noDisturbBtn tinted from its flag.
     */
    private void updateTitleLayout(){
        long channelId = ChatTabUtils.getCurChannelId();
        hideChildBtn();
        if (channelId == -1){
            clearUnreadBtn.setVisibility(VISIBLE);
            // The label is read from ChatTranslation on every update, so a changed translation
            // appears at the next channel switch.
            clearUnreadBtn.textView.setText(ChatTranslation.getMessage("CLEAR_UNREAD"));
            moreBtn.setVisibility(VISIBLE);
            setTitleText("", ChatTranslation.getMessage("CONTACTS"));
        } else if(channelId == -2) {
            setTitleText("", ChatTranslation.getMessage("ALLIANCE"));
        } else {
            ChatChannel curChannel = ChatChannelUtils.getChannelById(channelId);
            // For an unknown id the previous title text stays and every button remains hidden.
            if (curChannel != null) {
                setTitleText(curChannel.getLegionName(), curChannel.getChannelName());
                int channelType = curChannel.getChannelType();
                if (channelType == ChatChannel.CHANNEL_TYPE_ACTIVITY) {
                    moreAvtBtn.setVisibility(VISIBLE);
                    moreAvtBtn.textView.setText(ChatTranslation.getMessage("MORE"));
                    noDisturbBtn.setVisibility(VISIBLE);
                    setNoDisturbBtnColor(curChannel.isNoDisturb());
                } else if (channelType == ChatChannel.CHANNEL_TYPE_GROUP || channelType == ChatChannel.CHANNEL_TYPE_PRIVATE) {
                    clearUnreadBtn.setVisibility(GONE);
                    moreBtn.setVisibility(GONE);
                    more3Btn.setVisibility(VISIBLE);
                } else if (channelType == ChatChannel.CHANNEL_TYPE_GM) {
                    clearUnreadBtn.setVisibility(GONE);
                    moreBtn.setVisibility(GONE);
                    more3Btn.setVisibility(GONE);
                } else if (channelType == ChatChannel.CHANNEL_TYPE_ALLIANCE) {
                    more3Btn.setVisibility(VISIBLE);
                }
            }
        }
    }

    private void hideChildBtn(){
        noDisturbBtn.setVisibility(GONE);
        moreBtn.setVisibility(GONE);
        more3Btn.setVisibility(GONE);
        moreAvtBtn.setVisibility(GONE);
        clearUnreadBtn.setVisibility(GONE);
    }

    /**
     * An empty or null tag hides the tag view, so the title is centered alone. The text is set in
     * every case.
     */
    public void setTitleText(String tag, String text){
        if (!TextUtils.isEmpty(tag)){
            legionNameView.setVisibility(VISIBLE);
            legionNameView.setText(tag);
        } else {
            legionNameView.setVisibility(GONE);
        }
        titleText.setText(text);
    }

    /**
     * Icon-plus-label button that places itself at the left edge of a RelativeLayout parent,
     * vertically centered. As an inner class it uses the outer mContext. updateTitleLayout reaches
     * its private textView to re-translate the label.
     */
    private class ImageBtnWithText extends LinearLayout {
        private ImageView imageView;
        private TextView textView;
        public ImageBtnWithText(Context context, String imgId, String text, int textSize){
            super(context);
            imageView = new ImageView(mContext);
            imageView.setImageBitmap(ChatUtils.getBitmapFromResource(imgId));

            textView = new TextView(mContext);
            textView.setText(text);
            textView.setTextColor(0xFF949E97);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(textSize));
            LayoutParams tvLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            tvLayoutParams.setMargins(ChatUtils.ui2px(15), 0, 0, 0);
            textView.setLayoutParams(tvLayoutParams);

            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(ChatUtils.ui2px(40), 0, 0, 0);
            setPadding(0, ChatUtils.ui2px(10), 0, ChatUtils.ui2px(10));
            setLayoutParams(layoutParams);
            // The icon is 48 by 48 units; the label follows with a 15-unit left margin, vertically
            // centered.
            addView(imageView, ChatUtils.ui2px(48), ChatUtils.ui2px(48));
            addView(textView);
        }
    }
}
