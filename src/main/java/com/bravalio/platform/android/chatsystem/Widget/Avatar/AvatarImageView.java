/*
 * Draws an avatar as a circle: measuring forces a square view, and drawing paints the bitmap
 * through a scaled shader inside a circle whose radius is half that side. Drawables that are not
 * bitmaps use normal ImageView drawing.
 */
package com.bravalio.platform.android.chatsystem.Widget.Avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AvatarImageView extends AppCompatImageView {

    private int mRadius;
    private float mScale;
    private Paint mPaint;

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side wins: 120 by 100 becomes 100 by 100 with radius 50, and onDraw
        // relies on mRadius set here.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mRadius = size / 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint = new Paint();
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
            if (bmp == null) {
                // A BitmapDrawable without a bitmap draws as a plain black circle.
                bmp = Bitmap.createBitmap(100, 100,Bitmap.Config.ARGB_8888);
                bmp.eraseColor(Color.BLACK);
            }
            BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            //控制放大的倍数，让小图片适应整个布局
            mScale = (mRadius * 2.0f) / Math.min(bmp.getHeight(), bmp.getWidth());
            Matrix matrix = new Matrix();
            matrix.setScale(mScale, mScale);
            shader.setLocalMatrix(matrix);
            mPaint.setShader(shader);

            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
        } else {
            super.onDraw(canvas);
        }
    }
}
