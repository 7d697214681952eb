/*
 * Shows a hero share message as a vertical card: a single-line title row followed by one
 * SingleHeroView row per content entry. setChatMessage sets the title, the colors and the
 * nine-patch backgrounds, which load asynchronously. It then calls showHeroViewList, which adds or
 * removes rows so their count matches the entry list and fills each one. Rows are kept in
 * heroViewList so the card can be reused for another message. A long press opens a TextFuncView
 * for the current message.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage;

import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.HeroMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage.TextFuncView;

import java.util.ArrayList;

public class HeroShareMessageView extends LinearLayout {

    private Context mContext;
    private TextView titleTextView;

    private ChatMessage message;

    /**
     * Rows attached below the title, in the same order as they appear in the layout, so row i is
     * child i + 1.
     */
    private ArrayList<SingleHeroView> heroViewList = new ArrayList<>();

    public HeroShareMessageView(Context context) {
        super(context);

        mContext = context;

        setOrientation(VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ui2px(520), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ui2px(10), 0, 0);
        setPadding(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        
        initView();


    }

    private void initView() {
        titleTextView = new TextView(mContext);
        titleTextView.setTextColor(0xffffffff);
        titleTextView.setPadding(ui2px(25), 0, ui2px(25), 0);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(36));
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ui2px(56));
        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setMaxLines(1);
        this.addView(titleTextView);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextFuncView textFuncView = new TextFuncView(mContext,
                        message, 1);
                // The negative y offset, this card's height plus ui2px(120), moves the drop-down
                // upward from its anchor position.
                textFuncView.showAsDropDown(HeroShareMessageView.this, 0,
                        -HeroShareMessageView.this.getHeight() - ui2px(120));
                return true;
            }
        });
    }

    public void setChatMessage(ChatMessage message) {
        this.message = message;

        HeroMessage heroMessage = message.getHeroMessage();
        // A message without hero data returns here after message is stored but before any child
        // view changes.
        if (heroMessage == null) {
            return;
        }

        String msgBg = heroMessage.getMsgBg();
        String titleBg = heroMessage.getMsgTitleBg();
        String title = heroMessage.getMsgTitle();
        String titleColor = heroMessage.getTitleColor();
        ArrayList<HeroMessage.MsgContentIcon> contentList = heroMessage.getContentIconList();
        String contentColor = heroMessage.getContentColor();

        titleTextView.setText(title);
        // Passes the same horizontal padding of 25 that initView set on the title, so the text
        // inset stays the same once the background image is applied.
        AsyncImageLoader.getInstance().setNinePatchImageWithPaddingAsync(titleTextView, titleBg, false,
                ChatUtils.ui2px(25), 0, ChatUtils.ui2px(25), 0);

        AsyncImageLoader.getInstance().setNinePatchImageWithPaddingAsync(this, msgBg, false, 0, 0, 0, 0);

        // 0xffff9327 and white are the defaults passed to parseColor for the content and title
        // colors.
        showHeroViewList(ChatUtils.parseColor(contentColor, 0xffff9327), contentList);
        titleTextView.setTextColor(ChatUtils.parseColor(titleColor, 0xffffffff));

    }

    /**
     * The list must be non-null. An empty list removes every row and fills none.
     */
    private void showHeroViewList(int contentColor, ArrayList<HeroMessage.MsgContentIcon> list) {

        // Grow or shrink the hero rows to match the list, then fill them
        int heroSize = heroViewList.size();
        int listSize = list.size();
        if (heroSize > listSize) {
            // Removing from the last index downward keeps each remaining index valid; for example,
            // 5 rows and 3 entries remove index 4, then index 3.
            for (int i = heroSize - 1; i >= listSize; i--) {
                this.removeView(heroViewList.get(i));
                heroViewList.remove(i);
            }
        } else if (heroSize < listSize) {
            // New rows are appended at the end of the layout, so with 2 rows and 4 entries, rows 2
            // and 3 land after the existing ones in list order.
            for (int i = heroSize; i < listSize; i++) {
                SingleHeroView singleHeroView = new SingleHeroView(mContext);
                heroViewList.add(singleHeroView);
                this.addView(singleHeroView);
            }
        }


        for (int i = 0; i < listSize; ++i) {
            HeroMessage.MsgContentIcon c = list.get(i);
            String content = c.getMsgContent();
            String icon = c.getMsgIcon();

            // Every row is refilled, reused ones included, with its position in the list.
            heroViewList.get(i).setContent(message, i, contentColor, content, icon);
        }
    }
}
