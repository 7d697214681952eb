package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

/**
 * Spinning loading indicator drawn from a bitmap resource.
 */
public class LoadingDrawable extends Drawable implements Animatable {

    /**
     * ObjectAnimator drives this through setAngle/getAngle by the name "angle". Renaming the
     * accessors breaks the animation.
     */
    int angle = 0;

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    private ValueAnimator animator;
    Rect targetRect = new Rect();
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        targetRect.set(bounds);

        // Each cycle sweeps 0 to 360 in 3000 ms at constant speed, and the cycle repeats without
        // end (-1 is INFINITE). The animator of an earlier bounds change stops, so only one spins.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "angle", 0, 360);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        start();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Both sides use targetRect.right, so the bitmap is square. For example, bounds of
        // (0,0,48,48) give a 48x48 bitmap.
        Bitmap bitmap = Bitmap.createScaledBitmap(ChatUtils.getBitmapFromResource("img_translating1_chat"), targetRect.right, targetRect.right, true);
        // Doubling the angle gives two full turns per 3-second cycle. The pivot is (right/2,
        // right/2), which is (24,24) for 48-wide bounds.
        // The rotation is undone afterwards, so later drawing on the canvas is not turned.
        canvas.save();
        canvas.rotate(angle * 2, targetRect.right / 2, targetRect.right / 2);
        canvas.drawBitmap(bitmap, targetRect, targetRect, mPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because setAlpha can change the paint alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        // end() jumps the animator to its final value rather than pausing it mid-turn.
        animator.end();
    }

    @Override
    public boolean isRunning() {
        // The animator is only created once bounds are set, so it can be null before then.
        return animator != null && animator.isRunning();
    }

}
