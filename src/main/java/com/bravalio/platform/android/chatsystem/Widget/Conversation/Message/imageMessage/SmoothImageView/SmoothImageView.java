/*
 * Draws a full-screen picture whose position and backdrop alpha are driven either by one animator
 * or by the finger. animate and the drag code both write drawRect and set moving, and onDraw
 * paints the drawable into drawRect while moving is true, falling back to the normal FIT_CENTER
 * draw otherwise. status is STATE_IN or STATE_OUT only while an animation runs, and touch input is
 * swallowed then. setThumbRect must be called before transformIn or transformOut, since each reads
 * the thumbnail rect when it starts.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.SmoothImageView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Full-screen picture of the previewer. transformIn grows the picture from the thumbnail's
 * screen rect (setThumbRect) to the whole view, fit inside it; transformOut shrinks it back to
 * the thumbnail. Meanwhile the backdrop's alpha (0 to 255) goes to the OnAlphaChangeListener.
 * Dragging the picture moves it and fades the backdrop; released further than a sixth of the
 * view's height it calls the OnTransformOutListener, otherwise it springs back. A tap without a
 * drag reaches the click listener.
 */
public class SmoothImageView extends AppCompatImageView {

    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT
    }

    public interface onTransformListener {
        void onTransformCompleted(Status status);
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    private static final int DURATION = 300;

    private Status status = Status.STATE_NORMAL;
    private final Rect thumbRect = new Rect();
    /** Where the picture is drawn while it moves, in this view's coordinates. */
    private final RectF drawRect = new RectF();
    /** Drawn in drawRect instead of the plain fit-centre while true. */
    private boolean moving = false;
    /**
     * At most one runs: a new animate strips the old one's listeners before cancelling it, so its
     * end handler cannot reset status, clear moving or notify a stale listener.
     */
    private ValueAnimator animator;

    private OnAlphaChangeListener alphaChangeListener;
    private OnTransformOutListener transformOutListener;

    private final int touchSlop;
    private float downX, downY;
    private boolean dragging = false;

    public SmoothImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The thumbnail's rect on the screen (getGlobalVisibleRect). */
    public void setThumbRect(Rect rect) {
        thumbRect.set(rect);
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        alphaChangeListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        transformOutListener = listener;
    }

    /** Grows from the thumbnail; listener, which may be null, hears STATE_IN at the end. */
    public void transformIn(onTransformListener listener) {
        status = Status.STATE_IN;
        dragging = false;
        // No end rect, so the target is re-read as the fit rect on every frame; alpha goes from 0
        // to 255.
        animate(thumbRectInView(), null, 0, 255, listener);
    }

    /** Shrinks from where the picture is to the thumbnail; listener hears STATE_OUT at the end. */
    public void transformOut(onTransformListener listener) {
        status = Status.STATE_OUT;
        // After a drag, shrink from where the finger left the picture rather than from the resting
        // fit.
        RectF from = moving ? new RectF(drawRect) : fitRect();
        animate(from, thumbRectInView(), currentAlpha(), 0, listener);
    }

    /**
     * Last value sent to the alpha listener; a spring-back after a drag starts from it.
     */
    private int alpha = 255;

    private int currentAlpha() {
        return alpha;
    }

    /**
     * Moves drawRect from "from" to "to" (null: the fit rect, read at each frame since the view
     * may not be laid out yet) and the alpha from fromAlpha to toAlpha.
     */
    private void animate(final RectF from, final RectF to, final int fromAlpha, final int toAlpha,
                         final onTransformListener listener) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        moving = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // E.g. f = 0.5 with from.left 100 and end.left 0 gives left 50; the
                // DecelerateInterpolator makes f rise fast and then slow down.
                RectF end = to != null ? to : fitRect();
                drawRect.set(from.left + (end.left - from.left) * f, from.top + (end.top - from.top) * f,
                        from.right + (end.right - from.right) * f, from.bottom + (end.bottom - from.bottom) * f);
                setAlphaValue((int) (fromAlpha + (toAlpha - fromAlpha) * f));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Read before the reset so the listener learns which transform finished.
                Status done = status;
                status = Status.STATE_NORMAL;
                moving = false;
                invalidate();
                if (listener != null) {
                    listener.onTransformCompleted(done);
                }
            }
        });
        animator.start();
    }

    private void setAlphaValue(int value) {
        alpha = Math.max(0, Math.min(255, value));
        if (alphaChangeListener != null) {
            alphaChangeListener.onAlphaChange(alpha);
        }
    }

    private RectF thumbRectInView() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF rect = new RectF(thumbRect);
        // Screen to view coordinates: a thumbnail at (40, 300) on screen, in a view whose top-left
        // is at (0, 80), starts at (40, 220).
        rect.offset(-location[0], -location[1]);
        return rect;
    }

    /** The picture fit inside the view and centred, as FIT_CENTER draws it. */
    private RectF fitRect() {
        Drawable d = getDrawable();
        float vw = getWidth(), vh = getHeight();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return new RectF(0, 0, vw, vh);
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // E.g. a 1080 x 1920 view and an 800 x 600 image: scale is min(1.35, 3.2) = 1.35, so 1080
        // x 810 with a top of 555.
        float scale = Math.min(vw / dw, vh / dh);
        float w = dw * scale, h = dh * scale;
        return new RectF((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // A drawable without an intrinsic size cannot be scaled into drawRect, so it is drawn the
        // usual way even while moving.
        if (!moving || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.translate(drawRect.left, drawRect.top);
        // Translating then scaling maps a drawable of its intrinsic size at the origin onto
        // drawRect.
        canvas.scale(drawRect.width() / d.getIntrinsicWidth(), drawRect.height() / d.getIntrinsicHeight());
        d.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumed but ignored, so a finger cannot fight a running animation.
        if (status != Status.STATE_NORMAL) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the offsets do not depend on the view's own position.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // Once the drag starts, a copy of the event as ACTION_CANCEL goes to the base
                    // class, which ends the pressed state so the release is not taken as a click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // The picture follows the finger and shrinks to half as it nears the edge.
                    float progress = Math.min(1f, Math.abs(dy) / Math.max(1, getHeight()));
                    float scale = 1f - progress / 2;
                    RectF fit = fitRect();
                    float w = fit.width() * scale, h = fit.height() * scale;
                    float cx = fit.centerX() + dx, cy = fit.centerY() + dy;
                    drawRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                    moving = true;
                    setAlphaValue((int) (255 * (1 - progress)));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only vertical distance counts: with height 1920 the cut-off is 320 px, and
                    // without a transform-out listener every drag springs back.
                    if (Math.abs(event.getRawY() - downY) > getHeight() / 6f && transformOutListener != null) {
                        transformOutListener.onTransformOut();
                    } else {
                        // STATE_IN blocks touches until the spring-back ends and animate's end
                        // handler returns it to STATE_NORMAL; alpha goes back to 255.
                        status = Status.STATE_IN;
                        animate(new RectF(drawRect), null, alpha, 255, null);
                    }
                    return true;
                }
                break;
        }
        // Presses without a drag reach the base class, which handles clicks.
        return super.onTouchEvent(event);
    }
}
