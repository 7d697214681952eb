/*
 * Builds a centered "no message" tip: a vertical LinearLayout centered in a FrameLayout parent,
 * holding one ChatTextView created with size 36 and a grey-green color. setShowOrHide toggles the
 * whole container.
 */
package com.bravalio.platform.android.chatsystem.Widget.Contacts;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.ChatTextView;

public class NoMessageTipView extends LinearLayout {

    TextView tip;

    public NoMessageTipView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        setLayoutParams(flp);

        tip = new ChatTextView(context, 36, Color.rgb(147, 158, 151));
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        tip.setLayoutParams(llp);
        addView(tip);
    }

    public void setShowOrHide(boolean isShow) {
        if (isShow) {
            // Hiding sets only the container GONE. Showing also sets the inner text VISIBLE and
            // re-fetches the translated text, so the tip always appears with the current wording.
            tip.setText(ChatTranslation.getMessage("NO_MESSAGE"));
            tip.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
        else {
            setVisibility(GONE);
        }
    }


}
