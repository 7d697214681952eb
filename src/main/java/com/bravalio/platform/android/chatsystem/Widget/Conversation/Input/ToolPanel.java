/*
 * Builds the horizontal tool strip under the chat input and keeps it in step with two event-bus
 * messages. When tools are loaded, a ToolItemView is made for each ChatTool, added to the panel
 * and indexed by tool id in toolItemViewMap; each item starts hidden. When the current channel
 * changes, every item is hidden again, only the ids the channel lists are shown, and enabled is
 * recomputed. A tap on an item either opens the album picker and sends the chosen image, or passes
 * the tool event and current channel id to ChatSystem.nativeCallUnity as a toolClick call. The
 * send-button reset on a disabled channel only happens once bindInputLayout has been called.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Input;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Resource.ChatTool;
import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.ChatImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolPanel extends LinearLayout {
    /**
     * Starts false and is recomputed on every channel change: false for activity channels or
     * channels that list no tools, true otherwise.
     */
    public boolean enabled = false;

    /**
     * Replaced wholesale by ChatResourceUtils.getToolMap() when ADD_TOOLS arrives.
     */
    HashMap<Integer, ChatTool> toolMap = new HashMap<>();
    /**
     * Uses the same tool ids as toolMap; the channel-change handler looks views up here, and ids
     * with no view are simply skipped.
     */
    HashMap<Integer, ToolItemView> toolItemViewMap = new HashMap<>();

    Context mContext;
    /**
     * Stays null until bindInputLayout; while null, the send-button reset on channel change is
     * skipped.
     */
    private InputLayout inputLayout;
    public ToolPanel(Context context) {
        super(context);
        mContext = context;
        initView();
        initEvents();
    }

    private void initEvents() {
        // Tool data loaded: create one item view per tool
        EventBus.getDefault().registerListener(EventCode.ADD_TOOLS, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject jsonObject) {
                // Each entry gets a new item view appended to the panel in the order the map
                // yields entries. The new views are hidden, so nothing shows until the next
                // channel change.
                toolMap = ChatResourceUtils.getToolMap();
                for(Map.Entry<Integer, ChatTool> t : toolMap.entrySet()){
                    ToolItemView item = new ToolItemView(mContext, t.getValue());
                    ToolPanel.this.addView(item);
                    toolItemViewMap.put(t.getKey(), item);
                }
            }
        });

        // Current channel changed: show only the tools of that channel
        EventBus.getDefault().registerListener(EventCode.CHANGE_CURRENT_CHANNEL, new EventBus.EventListener() {
            @Override
            public void onMessage(JSONObject jsonObject) {
                ChatChannel curChannel = ChatTabUtils.getCurChannel();
                // With no current channel the handler returns early, so enabled and the visibility
                // of the previous channel's tools are left as they were.
                if(curChannel == null) {
                    return;
                }

                if (curChannel.getChannelType() == ChatChannel.CHANNEL_TYPE_ACTIVITY) {
                    enabled = false;
                } else {
                    enabled = true;
                }

                // Hide everything first so tools of the previous channel do not stay visible; the
                // loop below then shows only this channel's tools.
                for (Map.Entry<Integer, ToolItemView> entry : toolItemViewMap.entrySet()){
                    entry.getValue().setVisibility(GONE);
                }

                ArrayList<Integer> toolIds = curChannel.getToolIds();
                // A channel with no tools is disabled even when it is not an activity channel.
                // getToolIds must not return null here.
                if(toolIds.size() == 0) {
                    enabled = false;
                }

                // Puts the input bar's button back to the send icon and SEND_BTN_STATUS_SEND
                // whenever the panel is disabled.
                if(!enabled && inputLayout != null) {
                    inputLayout.sendBtn.setImageBitmap(ChatUtils.getBitmapFromResource("icon_send_chat"));
                    inputLayout.sendBtnStatus = InputLayout.SEND_BTN_STATUS_SEND;
                }

                // Example: toolIds [3, 7] with views built only for tool 3 shows tool 3 and skips
                // 7.
                for(int i=0; i< toolIds.size(); i++) {
                    int id = toolIds.get(i);
                    ToolItemView toolItemView = toolItemViewMap.get(id);
                    if(toolItemView != null) {
                        toolItemView.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    private void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setOrientation(HORIZONTAL);
        this.setBackgroundColor(0xFF33342F);
        this.setPadding(ChatUtils.ui2px(40), ChatUtils.ui2px(43),ChatUtils.ui2px(40),0);

        this.setLayoutParams(lp);
    }

    public void bindInputLayout(InputLayout layout) {
        inputLayout = layout;
    }

    /**
     * One tappable column with a rounded icon box over a one-line label. It is created hidden and
     * the panel decides its visibility.
     */
    static class ToolItemView extends LinearLayout {
        private Context mContext;
        private ChatTool chatTool;

        private ImageView iconView;
        private TextView textView;

        public ToolItemView(Context context, ChatTool tool) {
            super(context);
            mContext = context;
            chatTool = tool;
            this.setOrientation(VERTICAL);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Horizontal margins of 40 units on each side space the items apart in the row.
            lp.setMargins(ChatUtils.ui2px(40), 0, ChatUtils.ui2px(40), 0);
            setLayoutParams(lp);

            initView();
            initChildView();
        }

        private void initView() {
            iconView = new ImageView(mContext);
            GradientDrawable bg=new GradientDrawable();
            bg.setColor(0xFF3D3F3B);
            bg.setCornerRadius(ChatUtils.ui2px(15));
            iconView.setBackground(bg);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LayoutParams lp = new LayoutParams(ChatUtils.ui2px(175), ChatUtils.ui2px(175));
            lp.setMargins(0,0,0, ChatUtils.ui2px(10));
            iconView.setLayoutParams(lp);

            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatUtils.ui2px(28));
            textView.setMaxLines(1);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // The label shrinks uniformly from 28 down to 20 units in 1px steps to fit the
            // 175-unit width, then ellipsizes at the end.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatUtils.ui2px(20), ChatUtils.ui2px(28), 1, TypedValue.COMPLEX_UNIT_PX);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams textLp = new LayoutParams(ChatUtils.ui2px(175), LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textLp);
            textView.setTextColor(0xFF939E97);

            addView(iconView);
            addView(textView);
            // Hidden until the channel-change handler lists this tool's id.
            setVisibility(GONE);
        }

        private void initChildView() {
            String toolIcon = chatTool.getToolIcon();
            String toolDes = chatTool.getToolDes();
            String toolEvent = chatTool.getToolEvent();
            textView.setText(toolDes);
            // The icon loads asynchronously and shows a placeholder until it arrives.
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(iconView, toolIcon);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatSystem.normalSound();
                    long curChannelId = ChatTabUtils.getCurChannelId();
                    // toolEvent must be non-null, because equals is called on it. "send_image" is
                    // handled here on the device; any other event is sent as {tool_event,
                    // channel_id} with the channel id read at tap time.
                    if(toolEvent.equals("send_image")) {
                        sendImage();
                    } else {
                        JSONObject d = new JSONObject();
                        try {
                            d.put("tool_event", toolEvent);
                            d.put("channel_id", curChannelId);
                            ChatSystem.nativeCallUnity("toolClick", d);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        public void sendImage() {
            // On success the picked image's size and saved path go to ChatImageHelper.sendImage; a
            // failed or cancelled pick does nothing.
            Xinyd.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
                @Override
                public void onSuccess(int width, int height, String savePath) {
                    ChatImageHelper.sendImage(width, height, savePath);
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }
}
