/*
 * Image bubble that takes its bitmap source and width from the chat message's ImageMessage.
 * setChatMessage hides the view when there is no image. Emoticons load from their URL; other
 * images use the local file when ChatImageHelper can decode it, and the URL otherwise. The width
 * is the image's own, scaled down by one factor so that neither side exceeds 700 by 1000 design
 * units; adjustViewBounds derives the height. isLoaded turns true once a non-null bitmap is set,
 * and only then does a tap on a non-emoticon open ChatImagePreviewer.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.ImageMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;

public class CustomImageView extends AppCompatImageView implements View.OnClickListener {
    private Context mContext;

    private ImageMessage mImageMessage;

    public boolean isLoaded = false;

    /**
     * 出现的最大尺寸
     */
    private final static int MAX_WIDTH = ChatUtils.ui2px(700);
    private final static int MAX_HEIGHT = ChatUtils.ui2px(1000);

    private int mWidth;

    private int titleWidth;

    private LinearLayout.LayoutParams mLp;

    public CustomImageView(Context context){
        super(context);
        mContext = context;
        initView();
        setOnClickListener(this);
    }

    private void initView(){
        //布局
        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLp);

        setMaxWidth(MAX_WIDTH);
        setMaxHeight(MAX_HEIGHT);
        // adjustViewBounds with the max sizes makes the height follow the drawable's aspect ratio
        // within the limits; FIT_XY stretches the bitmap to the bounds that result.
        setAdjustViewBounds(true);

        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setChatMessage(ChatMessage message){

        ImageMessage iMsg = message.getImageMessage();
        if(iMsg == null){
            setVisibility(View.GONE);
            return;
        }
        else{
            setVisibility(View.VISIBLE);
        }

        mImageMessage = iMsg;
        // Cleared for each new message, so a tap cannot open the preview until a bitmap has been
        // set through setImageBitmap.
        isLoaded = false;

        if (iMsg.isEmoticon()){
            AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(this, mImageMessage.getImgUrl());
        }
        else {
            if(!TextUtils.isEmpty(mImageMessage.getLocalUrl())){
                Bitmap bmp = ChatImageHelper.getChatImage(mImageMessage.getLocalUrl(), mImageMessage.getWidth(), mImageMessage.getHeight());
                if(bmp!=null) setImageBitmap(bmp);
                else{
                    AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(this, mImageMessage.getImgUrl());
                }
            }
            else if(!TextUtils.isEmpty(mImageMessage.getImgUrl())){
                AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(this, mImageMessage.getImgUrl());
            }
        }

        mWidth = iMsg.getWidth();
        double iWidth = iMsg.getWidth();
        double iHeight = iMsg.getHeight();
        // Example, reading the limits as 700 and 1000 px: a 1400 x 1000 image gives k =
        // min(1000/1000, 700/1400) = 0.5 and a width of 700. Images within both limits keep their
        // own width.
        if(iHeight > MAX_HEIGHT || iWidth > MAX_WIDTH){
            double k = Math.min(MAX_HEIGHT/iHeight, MAX_WIDTH/iWidth);
            mWidth = (int) Math.floor(iWidth * k);
        }
        updateView();
    }

    public void updateView() {
        // Only the width is set; the height stays WRAP_CONTENT.
        mLp.width = mWidth;
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap leaves isLoaded unchanged.
        if(bm!=null) isLoaded=true;
        super.setImageBitmap(bm);
    }

    @Override
    public void onClick(View v) {
        if (mImageMessage != null && !mImageMessage.isEmoticon() && isLoaded) {
            ChatImagePreviewer.preview(CustomImageView.this, mImageMessage);
        }
    }
}
