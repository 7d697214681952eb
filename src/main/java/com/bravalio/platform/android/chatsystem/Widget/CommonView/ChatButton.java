/*
 * A Button whose text colour and size are fixed at construction; ui2px converts the size from ui
 * units to pixels.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

import android.content.Context;
import android.widget.Button;

public class ChatButton extends Button {

    public ChatButton(Context context, int sizePx, int color) {
        super(context);

        setTextColor(color);
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ui2px(sizePx));
    }
}
