/*
 * Shows a pop-up action bar for a chat message with a reply button and, depending on the option
 * count, copy and report buttons. The constructor stores the message and the count, sets the
 * window to wrap its content with no background, and builds a vertical layout: the button bar on
 * top, with a small arrow image centered below it. Every button plays a sound and dismisses the
 * popup before it acts. Copy puts the message text on the clipboard, reply hands the message to
 * InputLayout and posts an event, and report asks for confirmation first.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ConfirmDialogView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Input.InputLayout;

public class TextFuncView extends PopupWindow {

    Context mContext;
    ChatMessage message;

    public TextFuncView(Context context, ChatMessage message, int optionCount) {
        super(context);
        mContext = context;
        this.message = message;
        // optionCount must be assigned before initContentView runs, because that method reads it
        // to choose which buttons to add.
        this.optionCount = optionCount;
        initView();
        initContentView();
    }

    // 功能选项数量: 2 及以上显示复制, 3 时另显示举报, 分享消息传 1
    private int optionCount;

    private void initView() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a null window background, the menu drawables are the only visible frame.
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
    }

    private void initContentView() {
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.VERTICAL);
        setContentView(rootView);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackground(ChatUtils.getDrawableFromResource("bg_menu1_chat"));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(linearLayout);

        ImageView arrowView = new ImageView(mContext);
        arrowView.setImageDrawable(ChatUtils.getDrawableFromResource("bg_menu0_chat"));
        LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(ChatUtils.ui2px(40), ChatUtils.ui2px(20));
        // Center-horizontal gravity places the arrow under the middle of the button bar.
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        arrowView.setLayoutParams(arrowLp);
        rootView.addView(arrowView);

        DividerView dividerView1 = new DividerView(mContext);
        DividerView dividerView2 = new DividerView(mContext);

        ImageBtnWithText copyBtn = new ImageBtnWithText(mContext, "icon_copy_chat", ChatTranslation.getMessage("COPY"));
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                dismiss();
                ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the message's chat content as plain text, replacing the current primary
                // clip.
                ClipData clip = ClipData.newPlainText("Label", message.getChatContent());
                manager.setPrimaryClip(clip);
            }
        });

        ImageBtnWithText replyBtn = new ImageBtnWithText(mContext, "icon_reply_chat", ChatTranslation.getMessage("REPLY"));
        replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                dismiss();
                // The static refMessage is set before the event is posted. EVENT_REPLY_MESSAGE
                // carries no payload, so its handlers can only read the message from this field.
                InputLayout.refMessage = message;
                EventBus.getDefault().postMessage(EventCode.EVENT_REPLY_MESSAGE, null);
            }
        });

        ImageBtnWithText reportBtn = new ImageBtnWithText(mContext, "icon_report_chat", ChatTranslation.getMessage("REPORT"));
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.normalSound();
                dismiss();
                // The report is sent only from the confirm callback passed to the dialog, not when
                // the report button is tapped.
                ConfirmDialogView.show(mContext, ChatTranslation.getMessage("REPORT"), ChatTranslation.getMessage("CHAT_REPORT_MESSAGE_CONFIRM_REMIND"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatSystem.normalSound();
                        ChatMessageUtils.reportMessage(message.getChannelId(), message.getChatId());
                    }
                });
            }
        });

        // Any count of 2 or more adds copy, but report needs exactly 3. So a count of 4 shows copy
        // and reply without report. Each divider is added only together with a button beside it.
        if (optionCount >= 2) {
            linearLayout.addView(copyBtn);
            linearLayout.addView(dividerView1);
        }
        linearLayout.addView(replyBtn);
        if (optionCount == 3) {
            linearLayout.addView(dividerView2);
            linearLayout.addView(reportBtn);
        }
    }


    /**
     * A bar 2 pixels wide and ui2px(80) tall, placed between neighboring buttons.
     */
    private static class DividerView extends View {

        public DividerView(Context context) {
            super(context);
            setBackgroundColor(0xFF41433F);
            setLayoutParams(new LinearLayout.LayoutParams(2, ChatUtils.ui2px(80)));
        }
    }

    /**
     * An inner class, so it can use the popup's context. Each button is a ui2px(48) square icon
     * followed by its label, with ui2px(40) side margins and ui2px(15) vertical margins.
     */
    private class ImageBtnWithText extends LinearLayout {

        private ImageView imageView;
        private TextView textView;

        public ImageBtnWithText(Context context, String assetsImage, String text) {
            super(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            lp.setMargins(ChatUtils.ui2px(40), ChatUtils.ui2px(15), ChatUtils.ui2px(40), ChatUtils.ui2px(15));
            setLayoutParams(lp);

            imageView = new ImageView(TextFuncView.this.mContext);
            imageView.setImageBitmap(ChatUtils.getBitmapFromResource(assetsImage));

            textView = new TextView(TextFuncView.this.mContext);
            textView.setText(text);
            textView.setTextColor(0xFFF9F9F9);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(36));
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            textViewParams.gravity = Gravity.CENTER_VERTICAL;
            textViewParams.setMargins(ChatUtils.ui2px(25), 0, 0, 0);
            textView.setLayoutParams(textViewParams);

            addView(imageView, ChatUtils.ui2px(48), ChatUtils.ui2px(48));
            addView(textView);
        }
    }

}
