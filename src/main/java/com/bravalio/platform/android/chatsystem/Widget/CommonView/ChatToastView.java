/*
 * Shows a one-line tip banner near the top of its FrameLayout parent for two seconds whenever a
 * SHOW_TOAST_VIEW event arrives. The event's alert_msg field is rendered as HTML. A main-looper
 * Handler hides the banner when its delayed message fires. A new message that arrives while the
 * banner shows cancels the pending hide, so a full two seconds starts again.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.getDrawableFromResource;
import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;

import org.json.JSONObject;

public class ChatToastView extends FrameLayout {

    private Context mContext;

    private TextView textView;

    public ChatToastView(Context context) {
        super(context);

        mContext = context;

        initView();
        initEvents();
    }

    private void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ui2px(1000), ui2px(65));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, ui2px(460), 0, 0);
        setLayoutParams(layoutParams);
        setBackground(getDrawableFromResource("bg_tip_special_0"));

        Drawable drawable = getDrawableFromResource("icon_tip_5");
        // setCompoundDrawables draws using the drawable's own bounds, so the icon must be bounded
        // first; here it is 45 units square.
        drawable.setBounds(0, 0, ui2px(45), ui2px(45));

        textView = new TextView(mContext);
        LayoutParams textLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLP);
        textView.setTextColor(0xFFE1807C);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(ui2px(30));
        // Long messages stay on one line and end with an ellipsis.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        addView(textView);

        setVisibility(GONE);
    }

    private void initEvents() {
        EventBus.getDefault().registerListener(EventCode.SHOW_TOAST_VIEW, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject content) {
                try {
                    // A missing alert_msg yields an empty string, so the banner still appears,
                    // showing only the icon.
                    String data = content.optString("alert_msg", "");

                    // isShown is false when this view or any ancestor is not visible, so a banner
                    // under a hidden parent takes this first branch.
                    if (!isShown()) {
                        setVisibility(VISIBLE);
                        textView.setText(Html.fromHtml(data));
                        hideHandler.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        // restart the hide timer for the new message
                        hideHandler.removeMessages(0);

                        setVisibility(GONE);
                        textView.setText(Html.fromHtml(data));
                        setVisibility(VISIBLE);
                        hideHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                } catch (Exception e) {
                    // Any exception while reading or showing the message is printed and swallowed,
                    // so it does not propagate out of the listener.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Java runs field initialisers before the constructor body, so this handler exists before
     * initEvents registers the listener. It is bound to the main looper, so hiding runs on the UI
     * thread.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            setVisibility(GONE);
        }
    };
}
