/*
 * Shows a queue share message as a card with a title bar over a content row that holds three fixed
 * image tiles on the start side and an icon on the end side. initView builds every view once,
 * including exactly three QueueImageView tiles. setChatMessage fills them from the message's
 * QueueMessage, loads the images asynchronously and paints rounded backgrounds from the message's
 * colors. A tap plays a sound and passes the message's channel and chat ids to the share click
 * handler, and a long press opens a TextFuncView for the same message.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage;

import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.QueueMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage.TextFuncView;

import java.util.ArrayList;

public class QueueMessageView extends LinearLayout implements View.OnClickListener {

    private TextView titleTextView;
    private RelativeLayout contentLayout;
    private LinearLayout linearLayout;
    private ImageView iconView;

    private Context mContext;
    private ChatMessage message;

    /**
     * Holds exactly the three tiles created in initView; setChatMessage only reads indexes 0 to 2.
     */
    ArrayList<QueueImageView> queueImages = new ArrayList<>(3);

    public QueueMessageView(Context context) {
        super(context);
        this.mContext = context;
        setOrientation(VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ui2px(521), ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        initView();
    }


    private void initView() {
        titleTextView = new TextView(mContext);
        // White at alpha 127 out of 255, so the title text is about half transparent.
        titleTextView.setTextColor(Color.argb(127, 255, 255, 255));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(36));
        titleTextView.setPadding(ui2px(25), ui2px(10), ui2px(25), ui2px(10));
        titleTextView.setMaxLines(1);
        addView(titleTextView);

        contentLayout = new RelativeLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The content is inset by 25 on the left, top and right, which leaves 471 of the card's
        // 521 width for the content row.
        layoutParams.setMargins(ui2px(25), ui2px(25), ui2px(25), 0);
        contentLayout.setLayoutParams(layoutParams);
        addView(contentLayout);

        linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(HORIZONTAL);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        linearLayout.setLayoutParams(relativeLayoutParams);
        // Three tiles, each 105 wide with a 15 right margin, take 360 of the 471 width. The
        // 100-wide icon at the end leaves 11 between the row and the icon.
        for (int i = 0; i < 3; ++i) {
            QueueImageView queueImageView = new QueueImageView(mContext);
            queueImages.add(queueImageView);
            linearLayout.addView(queueImageView);
        }
        contentLayout.addView(linearLayout);

        iconView = new ImageView(mContext);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ui2px(100), ui2px(100));
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        iconView.setLayoutParams(iconLayoutParams);
        contentLayout.addView(iconView);

        setOnClickListener(this);
        // Same drop-down as on the hero share card: the negative y offset, this card's height plus
        // ui2px(120), moves it upward from its anchor.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextFuncView textFuncView = new TextFuncView(mContext,
                        message, 1);
                textFuncView.showAsDropDown(QueueMessageView.this, 0,
                        -QueueMessageView.this.getHeight() - ui2px(120));
                return true;
            }
        });


    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.message = chatMessage;
        // Expects getQueueMessage and getQueue to return non-null values, since neither is
        // checked.
        QueueMessage queueMessage = chatMessage.getQueueMessage();
        String titleText = queueMessage.getMsgTitle();
        String titleBg = queueMessage.getMsgTitleBg();
        String bg = queueMessage.getMsgBg();
        String titleIcon = queueMessage.getMsgIcon();
        ArrayList<QueueMessage.QueueItem> queue = queueMessage.getQueue();
        // Items past the third are ignored. When the queue has fewer than three items, the
        // remaining tiles are cleared below, so a reused card keeps no images of its last message.
        for (int i = 0; i < queue.size() && i < 3; ++i) {
            QueueImageView queueImageView = queueImages.get(i);
            QueueMessage.QueueItem queueItem = queue.get(i);
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(queueImageView.imageView, queueItem.getQueueIcon());
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(queueImageView.tlIcon, queueItem.getTlCornerIcon());
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(queueImageView.brIcon, queueItem.getBrCornerIcon());
        }
        for (int i = queue.size(); i < 3; ++i) {
            AsyncImageLoader.getInstance().setImageBitmapAsync(queueImages.get(i).imageView, null);
            AsyncImageLoader.getInstance().setImageBitmapAsync(queueImages.get(i).tlIcon, null);
            AsyncImageLoader.getInstance().setImageBitmapAsync(queueImages.get(i).brIcon, null);
        }
        titleTextView.setText(titleText);

        // Title background: only the top corners are rounded
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ChatUtils.parseColor(titleBg, 0xfff0f0e1));
        int r = ui2px(6);
        // GradientDrawable takes eight values as x and y radius pairs for the top-left, top-right,
        // bottom-right and bottom-left corners, so the first four set the top corners.
        drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        titleTextView.setBackground(drawable);

        // A second drawable is needed because the title now holds the first one, and changing it
        // would also change the title's background.
        drawable = new GradientDrawable();
        drawable.setColor(ChatUtils.parseColor(bg, 0xff5a5e57));
        // All four corners use the same radius r, so the title's rounded top corners line up with
        // the card's own.
        drawable.setCornerRadius(r);
        setBackground(drawable);


        AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(iconView, titleIcon);
    }

    @Override
    public void onClick(View v) {
        ChatSystem.normalSound();

        // message is null until setChatMessage runs, so an early tap only plays the sound.
        if (message != null) {
            ChatMessageUtils.onShareMsgClick(message.getChannelId(), message.getChatId());
        }
    }


    /**
     * One queue tile: a main image with two smaller images layered over it, since later children
     * of a FrameLayout draw on top of earlier ones. The fields are package-private so
     * setChatMessage can load images into them directly.
     */
    static class QueueImageView extends FrameLayout {

        ImageView imageView;
        ImageView tlIcon;
        ImageView brIcon;

        public QueueImageView(Context context) {
            super(context);

            // These are LinearLayout params because each tile's parent is the horizontal row built
            // in initView.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ui2px(105), ui2px(105));
            layoutParams.setMargins(0, 0, ui2px(15), 0);
            setLayoutParams(layoutParams);

            imageView = new ImageView(context);
            // Added without params, so FrameLayout gives it a match-parent size and it fills the
            // 105 by 105 tile.
            addView(imageView);

            tlIcon = new ImageView(context);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both corner images wrap their content, so their size comes from whatever image is
            // loaded into them.
            lp.gravity = Gravity.START | Gravity.TOP;
            tlIcon.setLayoutParams(lp);
            addView(tlIcon);

            brIcon = new ImageView(context);
            lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END | Gravity.BOTTOM;
            brIcon.setLayoutParams(lp);
            addView(brIcon);
        }
    }
}
