/*
 * A spinning loading drawable. Each bounds change recomputes the square size and rebuilds an
 * infinite ObjectAnimator that drives the angle property from 0 to 360 over three seconds; each
 * update invalidates the drawable. draw rotates the canvas by twice that angle about the centre of
 * the bounds and paints the bitmap in a centred square, so the image makes two turns per
 * three-second cycle.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.getBitmapFromResource;
import static com.bravalio.platform.android.chatsystem.Utils.ChatUtils.ui2px;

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

public class LoadingPlaceholder extends Drawable implements Animatable {
    Rect targetRect;
    Bitmap originalBitmap;
    Bitmap thumbBitmap;
    /**
     * The animator sets this through setAngle, found by the property name "angle", so renaming
     * these accessors stops the spin.
     */
    int angle = 0;
    int width;

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }


    public LoadingPlaceholder() {
        targetRect = new Rect();
        originalBitmap = getBitmapFromResource("web_loading");
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // The square's side is the smaller bounds dimension, capped at ui2px(80). Example: bounds
        // of 200 by 120 with a cap above 120 give a side of 120, drawn at (40, 0, 160, 120).
        width = Math.min(Math.min(bounds.height(), bounds.width()), ui2px(80));
        targetRect.set(bounds);
        // The animator is made here, so start() and stop() depend on bounds having been set first.
        // The one of an earlier bounds change stops, so only one spins.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "angle", 0, 360);
        animator.setDuration(3000);
        animator.addUpdateListener(animatorUpdateListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // start is called from inside onBoundsChange, so giving the drawable bounds also starts
        // the spin.
        start();
    }

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidateSelf();
        }
    };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The pivot and destination rect are measured from the canvas origin, so they centre on
        // the bounds when bounds.left and top are 0.
        // The rotation is undone afterwards, so later drawing on the canvas is not turned.
        canvas.save();
        canvas.rotate(angle * 2, targetRect.right / 2, targetRect.bottom / 2);
        canvas.drawBitmap(originalBitmap, null, new Rect((targetRect.width() - width) / 2, (targetRect.height() - width) / 2, (targetRect.width() + width) / 2, (targetRect.height() + width) / 2), mPaint);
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
        // Reported as translucent because only part of the bounds is painted.
        return PixelFormat.TRANSLUCENT;
    }

    private ValueAnimator animator;

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.end();
    }

    @Override
    public boolean isRunning() {
        // Returns false before the first bounds change, when no animator exists yet.
        return animator != null && animator.isRunning();
    }
}
