/*
 * An AppCompatTextView whose text colour and size are set once at construction; ui2px converts the
 * size from ui units to pixels.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class ChatTextView extends AppCompatTextView {

    public ChatTextView(Context context, int sizePx, int color) {
        super(context);

        setTextColor(color);
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ui2px(sizePx));
    }
}
