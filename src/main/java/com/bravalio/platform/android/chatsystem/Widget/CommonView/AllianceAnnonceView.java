/*
 * Shows the current channel's alliance announcement as a vertical card with a title, a body and an
 * author, hidden until the channel changes or a show-announcement event arrives. Both events run
 * showOrHide, which reads the current channel from ChatTabUtils and decides visibility and text.
 * The close button clears the channel's announcement and notifies ChatSystem. The translate button
 * flips isTranslated and swaps the body between untranslated and translated text, asking
 * ChatSystem for a translation when none is stored. isTranslated and translationAsked are shared
 * between the click handlers and showOrHide.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.getBitmapFromResource;
import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.getDrawableFromResource;
import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.AllianceAnnonce;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;

import org.json.JSONObject;

/**
 * The card sets FrameLayout.LayoutParams on itself, so its size, horizontal centring and top
 * margin apply inside a FrameLayout parent.
 */
public class AllianceAnnonceView extends LinearLayout {

    private Context mContext;

    private ImageView closeView, translateView;
    private TextView titleView, contentView, nameView;
    /**
     * Whether the body shows the translation; it starts false and only the close button resets it.
     */
    private boolean isTranslated = false;
    /**
     * The announcement whose translation showOrHide last requested, compared by reference, so
     * repeated events for the same object send one request.
     */
    private AllianceAnnonce translationAsked;

    public AllianceAnnonceView(Context context) {
        super(context);

        this.mContext = context;

        // initView must run before initListener, because the listeners are attached to closeView
        // and translateView, which initView creates.
        initView();

        initListener();
    }

    private void initView() {
        // The card height of 448 holds the children's stacked heights: title 80, body margin 30
        // plus 250, and footer margin 10 plus 40. That makes 410 in ui units and leaves 38 below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ui2px(1020), ui2px(448));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, ui2px(348), 0, 0);
        setLayoutParams(layoutParams);
        setBackground(getDrawableFromResource("nova_alliance_annonce_bg"));
        setOrientation(LinearLayout.VERTICAL);

        initChildView();

        // Starts hidden; only showOrHide makes it visible.
        setVisibility(GONE);
    }

    private void initChildView() {
        // title
        initTitleView();

        // content
        initContentView();

        // bottom
        initBottomView();
    }

    private void initTitleView() {
        // title
        RelativeLayout titleRl = new RelativeLayout(mContext);
        // The title bar spans the card width at 80 units, and RelativeLayout rules place the close
        // button and the title inside it.
        LinearLayoutCompat.LayoutParams titleBackParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ui2px(80));
        titleRl.setLayoutParams(titleBackParams);
        titleRl.setBackground(getDrawableFromResource("nova_alliance_annonce_title_bg"));
        addView(titleRl);
        // close button
        closeView = new ImageView(mContext);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(ui2px(48), ui2px(48));
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeLayoutParams.setMargins(0, 0, ui2px(42), 0);
        closeView.setLayoutParams(closeLayoutParams);
        closeView.setImageBitmap(getBitmapFromResource("nova_btn_close_chat"));
        titleRl.addView(closeView);
        // annonce title
        titleView = new TextView(mContext);
        // The title runs from a left margin of 30 to 930. It ends where the close button begins:
        // 1020 minus the 42 margin minus the 48 width is 930.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ui2px(900), ui2px(80));
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayoutParams.setMargins(ui2px(30), 0, 0, 0);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setLines(1);
        titleView.setTextColor(Color.rgb(222, 201, 144));
        titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ui2px(36));
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleRl.addView(titleView);
    }

    private void initContentView() {
        // content
        contentView = new TextView(mContext);
        // The body is a fixed 960 by 250 box showing at most five lines; longer text is cut with
        // an ellipsis at the end.
        LayoutParams contentLayoutParams = new LayoutParams(ui2px(960), ui2px(250));
        contentLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayoutParams.setMargins(0, ui2px(30), 0, 0);
        contentView.setLayoutParams(contentLayoutParams);
        contentView.setBackground(getDrawableFromResource("nova_alliance_annonce_content_bg"));
        contentView.setLines(5);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        contentView.setTextColor(Color.rgb(201, 206, 203));
        contentView.setPadding(ui2px(27), 0, ui2px(27), 0);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        addView(contentView);
    }

    private void initBottomView() {
        // bottom
        RelativeLayout bottomRl = new RelativeLayout(mContext);
        // The footer has the body's 960 width, so the author name on the left and the translate
        // icon on the right line up with the body's edges.
        LayoutParams bottomRlParams = new LayoutParams(ui2px(960), ui2px(40));
        bottomRlParams.gravity = Gravity.CENTER_HORIZONTAL;
        bottomRlParams.setMargins(0, ui2px(10), 0, 0);
        bottomRl.setLayoutParams(bottomRlParams);
        bottomRl.setBackgroundColor(Color.TRANSPARENT);
        addView(bottomRl);
        // translate button
        translateView = new ImageView(mContext);
        RelativeLayout.LayoutParams translateLayoutParams = new RelativeLayout.LayoutParams(ui2px(46), ui2px(38));
        translateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        translateLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        translateView.setLayoutParams(translateLayoutParams);
        translateView.setImageBitmap(getBitmapFromResource("btn_translate_chat"));
        bottomRl.addView(translateView);
        // author name
        nameView = new TextView(mContext);
        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(ui2px(900), ui2px(40));
        nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameView.setLayoutParams(nameLayoutParams);
        nameView.setLines(1);
        nameView.setTextColor(Color.rgb(148, 158, 151));
        nameView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ui2px(28));
        bottomRl.addView(nameView);
    }

    private void initListener() {
        // Both events ignore their JSON payload and re-run showOrHide against whatever channel
        // ChatTabUtils reports now.
        EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject content) {
                showOrHide();
            }
        });

        EventBus.getDefault().registerListener(EventCode.SHOW_ALLIANCE_ANNONCE, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject content) {
                showOrHide();
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the channel's announcement cleared, later showOrHide calls hide the card
                // until a new announcement is set.
                ChatTabUtils.getCurChannel().setAllianceAnnonce(null);

                // Resetting the flag and the icon makes the next announcement open untranslated.
                isTranslated = false;
                translateView.setImageBitmap(getBitmapFromResource("btn_translate_chat"));

                ChatSystem.closeAllianceAnnonce();

                setVisibility(GONE);
            }
        });

        translateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the announcement at click time instead of caching it, so the button
                // follows the current channel.
                AllianceAnnonce allianceAnnonce = ChatTabUtils.getCurChannel().getAllianceAnnonce();
                if (isTranslated) {
                    // toggle the ui
                    translateView.setImageBitmap(getBitmapFromResource("btn_translate_chat"));

                    contentView.setText(allianceAnnonce.getContent());
                } else {
                    // toggle the ui
                    translateView.setImageBitmap(getBitmapFromResource("btn_translateback_chat"));

                    // With no stored translation, the body keeps the untranslated text. This path
                    // does not set translationAsked, so the next showOrHide for this announcement
                    // still sends a request of its own.
                    if (allianceAnnonce.getTranslation().isEmpty()) {
                        ChatSystem.getAllianceAnnonceTranslation();
                    } else {
                        contentView.setText(allianceAnnonce.getTranslation());
                    }
                }

                // The flag flips after either branch, so it and the icon stay in step even when
                // the translation has not arrived.
                isTranslated = !isTranslated;
            }
        });
    }

    /**
     * Hides the card when there is no current channel, when the channel is not the alliance type,
     * or when the alliance channel has no announcement; otherwise it fills the title, body and
     * author.
     */
    private void showOrHide() {
        ChatChannel chatChannel = ChatTabUtils.getCurChannel();
        if (chatChannel == null) {
            setVisibility(GONE);
            return;
        }
        // only the alliance channel shows the annonce
        if (chatChannel.getChannelType() != ChatChannel.CHANNEL_TYPE_ALLIANCE) {
            setVisibility(GONE);
            return;
        }
        AllianceAnnonce allianceAnnonce = chatChannel.getAllianceAnnonce();
        if (allianceAnnonce == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(allianceAnnonce.getTitle());
        // isTranslated is kept across events and channel changes, so a new announcement opens in
        // whichever mode was last chosen. Until its translation is fetched, once per
        // announcement, the original text shows.
        if (isTranslated && !allianceAnnonce.getTranslation().isEmpty()) {
            contentView.setText(allianceAnnonce.getTranslation());
        } else {
            contentView.setText(allianceAnnonce.getContent());
            // Example: translate mode is on, announcement A has an empty translation and
            // translationAsked is null. The untranslated text shows, translationAsked becomes A
            // and one request goes out. A second event for A with the translation still empty
            // shows the same text with no new request. Once A holds a translation, the first
            // branch shows it.
            if (isTranslated && translationAsked != allianceAnnonce) {
                translationAsked = allianceAnnonce;
                ChatSystem.getAllianceAnnonceTranslation();
            }
        }
        nameView.setText(allianceAnnonce.getAuthor());
    }
}
