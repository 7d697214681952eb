/*
 * Image button showing a text message's translation state through four int states, which
 * TextMessageView stores on the message and passes in with setStatus. Its size, vertical centring
 * and left margin are fixed at construction for a LinearLayout row.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

public class TranslationBtn extends AppCompatImageView {

    public static final int UNLOAD = 0;
    public static final int LOADING = 1;
    public static final int OPEN = 2;
    public static final int CLOSE = 3;

    /**
     * Starts as UNLOAD and holds whatever setStatus last received, even a value outside the four
     * constants.
     */
    private int status = 0;

    LinearLayout.LayoutParams translateBtnLp;

    public TranslationBtn(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        translateBtnLp = new LinearLayout.LayoutParams(ChatUtils.ui2px(52), ChatUtils.ui2px(52));
        translateBtnLp.gravity = Gravity.CENTER_VERTICAL;
        translateBtnLp.setMargins(ChatUtils.ui2px(10), 0, 0, 0);
        setLayoutParams(translateBtnLp);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Every call makes the button visible, so callers that want it hidden skip this call. UNLOAD
     * and CLOSE share one icon, and the non-loading states reset the background to transparent to
     * drop the LOADING background.
     */
    public void setStatus(int status) {
        this.status = status;
        setVisibility(View.VISIBLE);
        switch (this.status) {
            case UNLOAD:
            case CLOSE:
                setBackgroundColor(Color.TRANSPARENT);
                setImageBitmap(ChatUtils.getBitmapFromResource("btn_translate_chat"));
                break;
            case LOADING:
                setBackground(ChatUtils.getDrawableFromResource("img_translating0_chat"));
                setImageDrawable(new LoadingDrawable());
                break;
            case OPEN:
                setBackgroundColor(Color.TRANSPARENT);
                setImageBitmap(ChatUtils.getBitmapFromResource("btn_translateback_chat"));
                break;
            default:
                break;
        }
    }
}
