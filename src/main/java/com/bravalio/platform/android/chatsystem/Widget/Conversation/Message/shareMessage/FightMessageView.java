/*
 * Builds a fixed-size card for a fight share message: a title, the attacker's avatar and name on
 * the left, the defender's on the right, and a win badge. The constructor creates every child view
 * once and registers the card as its own click listener. setChatMessage then fills those views
 * from the message's FightMessage and moves the badge, so one card can be refilled for another
 * message. Tapping plays a sound and, once a message is set, passes its channel and chat ids to
 * the share click handler.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage;

import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.ChatProfile;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.FightMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ChatTextView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView.MessageAvatarView;

public class FightMessageView extends RelativeLayout implements View.OnClickListener{
    private Context mContext;

    private RelativeLayout contentLayout;
    private ChatTextView titleView;
    private MessageAvatarView attackerView;
    private MessageAvatarView defenderView;
    private AppCompatTextView attackerNameView;
    private AppCompatTextView defenderNameView;
    private ImageView winView;

    private int mWin = -1;
    private ChatMessage message;

    /**
     * Kept as a field so setChatMessage can move the badge by changing these margins, without
     * building new params each time.
     */
    private RelativeLayout.LayoutParams winLp;

    public FightMessageView(Context context) {
        super(context);
        mContext = context;

        initContentView();
        setOnClickListener(this);
    }

    private void initContentView() {
        contentLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ui2px(520), ui2px(216));
        contentLayout.setLayoutParams(layoutParams);
        // Lets children draw past the card's bounds instead of being cut off at its edges.
        contentLayout.setClipChildren(false);
        contentLayout.setBackground(ChatUtils.getDrawableFromResource("nova_chat_message_fight_bg"));
        addView(contentLayout);

        initChildView();
    }

    private void initChildView() {
        titleView = new ChatTextView(mContext, 36, 0xfff0f0e0);
        attackerView = new MessageAvatarView(mContext, false);
        attackerView.setSize(96);
        defenderView = new MessageAvatarView(mContext, false);
        defenderView.setSize(96);
        attackerNameView = new AppCompatTextView(mContext);
        defenderNameView = new AppCompatTextView(mContext);
        winView = new ImageView(mContext);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui2px(56));
        layoutParams.setMargins(ui2px(25), 0, 0, 0);
        titleView.setLayoutParams(layoutParams);
        titleView.setPadding(0, 0, 0 ,0);

        titleView.setAlpha(0.5f);

        // The cast needs MessageAvatarView to already hold non-null RelativeLayout params, or it
        // throws. The edited params take effect without a setLayoutParams call because the views
        // are only added to contentLayout further down.
        LayoutParams avatarParams = (LayoutParams) attackerView.getLayoutParams();
        avatarParams.setMargins(ui2px(64), ui2px(73), 0, 0);

        avatarParams = (LayoutParams) defenderView.getLayoutParams();
        avatarParams.addRule(ALIGN_PARENT_RIGHT);
        avatarParams.setMargins(0, ui2px(73), ui2px(64), 0);

        // Each name field is 235 wide. On the 520-wide card the left one spans 2 to 237, and the
        // right one, aligned right with a margin of 2, spans 283 to 518, which leaves a 46-wide
        // gap in the middle. Both sit at top 170, below the avatars' top margin of 73.
        LayoutParams nameParams = new LayoutParams(ui2px(235), ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(ui2px(2), ui2px(170), 0, 0);

        attackerNameView.setLayoutParams(nameParams);
        attackerNameView.setPadding(0, 0, 0, 0);
        attackerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(24));
        attackerNameView.setTextColor(0xff26c9ff);
        attackerNameView.setGravity(Gravity.CENTER);
        attackerNameView.setSingleLine();
        attackerNameView.setEllipsize(TextUtils.TruncateAt.END);

        // A fresh params object is needed here, because adding the right-align rule to the
        // attacker's params would move that name to the right as well.
        nameParams = new LayoutParams(ui2px(235), ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(ALIGN_PARENT_RIGHT);
        nameParams.setMargins(0, ui2px(170), ui2px(2), 0);

        defenderNameView.setLayoutParams(nameParams);
        defenderNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(24));
        defenderNameView.setTextColor(0xffff7272);
        defenderNameView.setGravity(Gravity.CENTER);
        defenderNameView.setSingleLine();
        defenderNameView.setEllipsize(TextUtils.TruncateAt.END);


        winLp = new LayoutParams(ui2px(78), ui2px(40));
        winView.setLayoutParams(winLp);

        contentLayout.addView(titleView);
        contentLayout.addView(attackerView);
        contentLayout.addView(defenderView);
        contentLayout.addView(attackerNameView);
        contentLayout.addView(defenderNameView);
        contentLayout.addView(winView);

    }

    public void setChatMessage(ChatMessage message) {
        this.message = message;

        // Expects getFightMessage, getAttacker and getDefender to return non-null values, since
        // none of them is checked here.
        FightMessage fightMessage = message.getFightMessage();
        titleView.setText(fightMessage.getMsgTitle());
        ChatProfile attacker = fightMessage.getAttacker();
        ChatProfile defender = fightMessage.getDefender();
        attackerView.setChatProfile(attacker);
        defenderView.setChatProfile(defender);
        // TextUtils.isEmpty treats null like an empty string, so a missing alliance short name
        // also shows the bare nickname. Otherwise the short name goes in brackets in front; for
        // example, short name ABC and nickname Knight give [ABC]Knight.
        if (TextUtils.isEmpty(attacker.getAllianceShortName())) {
            attackerNameView.setText(attacker.getNickName());
        } else {
            attackerNameView.setText("[" + attacker.getAllianceShortName() + "]" + attacker.getNickName());
        }
        if (TextUtils.isEmpty(defender.getAllianceShortName())) {
            defenderNameView.setText(defender.getNickName());
        } else {
            defenderNameView.setText("[" + defender.getAllianceShortName() + "]" + defender.getNickName());
        }

        // 1: the win badge goes on the attacker's side, 2: on the defender's side
        if (fightMessage.isWin() == 1) {
            winView.setImageDrawable(ChatUtils.getDrawableFromResource("nova_chat_message_fight_win"));
            winLp.setMargins(ui2px(12), ui2px(61), 0, 0);
        } else if (fightMessage.isWin() == 2) {
            winView.setImageDrawable(ChatUtils.getDrawableFromResource("nova_chat_message_fight_win"));
            // A left margin of 435 plus the badge width of 78 ends the badge at 513, just inside
            // the card's 520 width on the defender's side.
            winLp.setMargins(ui2px(435), ui2px(61), 0, 0);
        } else {
            winView.setImageDrawable(null);
        }

        // Other isWin values show no badge, also on a card that showed one before. Setting the
        // params again requests a layout, which editing their margins alone does not.
        winView.setLayoutParams(winLp);




    }




    @Override
    public void onClick(View v) {
        // The sound plays on every tap. message stays null until setChatMessage runs, so a tap
        // before that does nothing more.
        ChatSystem.normalSound();

        if (message != null) {
            ChatMessageUtils.onShareMsgClick(message.getChannelId(), message.getChatId());
        }
    }
}
