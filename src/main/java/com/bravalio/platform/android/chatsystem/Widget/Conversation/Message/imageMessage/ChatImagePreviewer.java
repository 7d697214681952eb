/*
 * Full-screen image preview that all image messages share through static state: one dialog, one
 * SmoothImageView, and a black backdrop whose alpha follows the image's transform. init builds
 * these for a context and must run before preview, which otherwise does nothing because the dialog
 * is null. preview records the tapped thumbnail and starts the network load. It shows a locally
 * cached bitmap when one exists, then zooms in from the thumbnail's on-screen rectangle. A tap on
 * the image, or the image's transform-out callback, zooms back to the thumbnail and dismisses the
 * dialog when that finishes.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.chatsystem.Model.Message.ImageMessage;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.SmoothImageView.SmoothImageView;

public class ChatImagePreviewer {
    private static ImageView downloadBtn;
    private static String imgUrl;
    private static boolean isInit = false;
    /**
     * The thumbnail last passed to preview; its global visible rect is where the zoom starts and
     * ends.
     */
    private static View rawView;
    private static Context mContext;

    private static Dialog dialog;
    private static FrameLayout bgView;
    private static SmoothImageView imgView;
    private static Boolean canDownload = false;
    private static SmoothImageView.OnAlphaChangeListener onAlphaChangeListener;

    /**
     * Later calls with the same context return at once; a new one, such as a recreated activity,
     * gets its own dialog.
     */
    public static void init(Context context){
        if(isInit && mContext == context){return;}
        isInit = true;
        // Every static field is replaced here, so the earlier context's dialog and views are no
        // longer referenced.
        mContext = context;

        dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen); // 全屏模式
        View decorView = dialog.getWindow().getDecorView();
        // Immersive flags hide the status and navigation bars while the preview is open.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ColorDrawable background = new ColorDrawable();
        background.setColor(Color.TRANSPARENT); // 透明
        Window window = dialog.getWindow();
        // From Android 9 on, the window may lay out into a display cutout on the short edges.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        window.setBackgroundDrawable(background);
        // The window itself stays transparent; the black seen behind the image is bgView's color,
        // whose alpha setBgAlpha adjusts.
        window.getAttributes().dimAmount=0;//背景全透明

        bgView = new FrameLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bgView.setLayoutParams(params);
        bgView.setBackgroundColor(Color.BLACK);

        imgView = new SmoothImageView(mContext);
        imgView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Dismisses only after the out-transform completes, so the image visibly shrinks back
        // before the dialog closes.
        final SmoothImageView.onTransformListener listener = new SmoothImageView.onTransformListener() {
            @Override
            public void onTransformCompleted(SmoothImageView.Status status) {
                dialog.dismiss();
            }
        };

        onAlphaChangeListener = new SmoothImageView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                setBgAlpha(alpha);
            }
        };

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect rect = new Rect();
                // The rect is read again at close time because the thumbnail may have moved since
                // opening, for example if the list scrolled.
                if(rawView != null){
                    rawView.getGlobalVisibleRect(rect);
                    imgView.setThumbRect(rect);
                }
                imgView.transformOut(listener);
            }
        });

        // Sends the view's transform-out request down the same close path as a tap.
        imgView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
                imgView.transformOut(listener);
            }
        });

        imgView.setAlphaChangeListener(onAlphaChangeListener);

        dialog.setContentView(bgView);
        bgView.addView(imgView);

        downloadBtn = new ImageView(mContext);

    }

    private static void setBgAlpha(int alpha){
        Drawable bgDrawable = bgView.getBackground();
        if(bgDrawable!=null) {
            // Alpha is capped at 210 of 255: 255 becomes 210, while 120 stays 120.
            bgDrawable.setAlpha(alpha>210?210:alpha);
        }
    }

    public static void preview(ImageView view, ImageMessage msg){
        rawView=view;
        imgUrl=msg.getImgUrl();

        // Without init, dialog is null and the call only records the view and URL.
        if (dialog != null && rawView != null) {
            //先加载网络图片
            AsyncImageLoader.getInstance().setImageBitmapAsync(imgView, imgUrl);

            //加载本地的图片
            if(!TextUtils.isEmpty(msg.getLocalUrl())){
                Bitmap bmp = ChatImageHelper.getChatImage(msg.getLocalUrl(), msg.getWidth(), msg.getHeight());
                if(bmp!=null) {
                    imgView.setImageBitmap(bmp);
                } else {
                    AsyncImageLoader.getInstance().setImageBitmapAsync(imgView, imgUrl);
                }
            } else {
                AsyncImageLoader.getInstance().setImageBitmapAsync(imgView, imgUrl);
            }

            // The backdrop starts fully transparent and fades in as onAlphaChangeListener reports
            // the transform's alpha.
            setBgAlpha(0);

            Rect rect = new Rect();
            rawView.getGlobalVisibleRect(rect);
            imgView.setThumbRect(rect);
            imgView.transformIn(null);

            imgView.setBackgroundColor(Color.TRANSPARENT);

            dialog.show();

            if(!TextUtils.isEmpty(imgUrl)){
                canDownload = true;
            }
        }

    }
}
