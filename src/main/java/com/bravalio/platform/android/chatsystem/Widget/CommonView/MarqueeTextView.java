/*
 * A single-line text view that scrolls its text from right to left once per start call. start
 * measures the text width and animates translateX with a linear ObjectAnimator, invalidating on
 * every frame. onDraw shifts the canvas by translateX only while the animator runs, so once it
 * ends the text draws in its normal place. The end listener stored beforehand is attached to each
 * new animator.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MarqueeTextView extends AppCompatTextView implements Animatable {

    private int leftPadding, rightPadding;
    private int translateX;
    private ObjectAnimator animator;
    private AnimatorListenerAdapter endListener;

    public MarqueeTextView(Context context) {
        super(context);

        setSingleLine();
        // Without an ellipsis the full text is drawn and can scroll past the view's edges.
        setEllipsize(null);
    }

    /**
     * This two-argument overload only stores the values used for the scroll's start and end
     * offsets; it does not change the view's padding.
     */
    public void setPadding(int leftPadding, int rightPadding) {
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    /**
     * The pixel width of the current text's bounding box, drawn with this view's paint; start uses
     * it as the scroll distance.
     */
    private int calculateScrollingLen() {
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String strTxt = getText().toString();
        tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
        return rect.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isRunning()) {
            XinydUtils.logE("translateX: " + translateX);
            canvas.translate(translateX, 0);
        }
        super.onDraw(canvas);
    }

    public int getTranslateX() {
        return this.translateX;
    }

    public void setTranslateX(int translateX) {
        this.translateX = translateX;
    }

    @Override
    public void start() {
        int len = calculateScrollingLen();
        XinydUtils.logE("len: " + len);
        // Starts at the pixel width of 1080 ui units minus 180 units and both paddings, and ends
        // at minus the text width minus the left padding, so the text finishes fully past the left
        // side.
        animator = ObjectAnimator.ofInt(this, "translateX", ChatUtils.getPXWidth(1080) - ChatUtils.ui2px(180) - leftPadding - rightPadding, -len - leftPadding);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        // setEndListener must be called before start, because the listener is read here.
        animator.addListener(endListener);
        animator.setInterpolator(new LinearInterpolator());
        // Integer division gives one second per whole 50 pixels: 420 pixels give 8, so 8000 ms,
        // and text narrower than 50 pixels gets a zero duration.
        animator.setDuration((len / 50) * 1000);
        animator.start();
    }

    @Override
    public void stop() {
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void cancel() {
        animator.end();
    }

    public void setEndListener(AnimatorListenerAdapter endListener) {
        this.endListener = endListener;
    }
}
