/*
 * A single-line TextView that slides its text horizontally with its own linear Scroller.
 * startScroll sizes the run and the starting offset, resumeScroll launches the animation on the
 * main thread after a delay, and computeScroll, called each frame, watches for the end of a pass
 * to either stop and notify a listener or start another one. mPaused and mXPaused are shared
 * between these methods: mXPaused is the leftward start offset for the next pass, and mPaused
 * gates whether a pass may start and whether its end is handled.
 */
package com.bravalio.platform.android.chatsystem.Widget.CommonView;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MarqueeTextView2 extends TextView {
    private static final int FIRST_SCROLL_DELAY_DEFAULT = 1000;
    private static final int ROLLING_INTERVAL_DEFAULT = 10000;

    public static final int SCROLL_FOREVER = 100;

    public static final int SCROLL_ONCE = 101;

    private Scroller mScroller;

    /**
     * Duration in milliseconds of one pass; startScroll overwrites it from the text width.
     */
    private int mRollingInterval = 1000;

    private int mXPaused = 0;

    private boolean mPaused = true;

    private boolean isRunning = false;

    private boolean mFirst = true;

    private int mScrollMode = SCROLL_ONCE;

    private int mFirstScrollDelay;

    private OnScrollEndListener listener;

    /**
     * Stored only by the two-argument setPadding below and subtracted from the start offset; they
     * do not change the view's own padding.
     */
    private int leftPadding;

    private int rightPadding;

    public MarqueeTextView2(Context context) {
        super(context);
        mFirstScrollDelay = 0;

        setSingleLine();
        setEllipsize(null);
    }

    public void setListener(OnScrollEndListener listener) {
        this.listener = listener;
    }

    public void setPadding(int leftPadding, int rightPadding){
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    public void startScroll() {
        // The view stays hidden until the delayed runnable in resumeScroll starts the pass and
        // shows it.
        this.setVisibility(View.GONE);
        isRunning = true;
        // start from the right edge of the visible text area
        mXPaused = ChatUtils.getPXWidth(1080) - ChatUtils.ui2px(180) - leftPadding - rightPadding;
        mPaused = true;
        mFirst = true;

        int len = calculateScrollingLen() + mXPaused;
        XinydUtils.logE("len: " + len);

        // Integer division gives about 50 px per second, truncated to whole seconds: a 620 px run
        // gives 620 / 50 = 12, so 12000 ms, and a run under 50 px gives 0 ms.
        mRollingInterval = len / 50 * 1000;
        resumeScroll();
    }

    /**
     * Starts a pass only when paused, moving scroll x from -mXPaused across the text width plus
     * that offset: with mXPaused 700 and text 500 px wide, scroll x goes from -700 to 500, so the
     * text enters from the right and leaves fully to the left. mPaused clears only once the posted
     * runnable runs.
     */
    public void resumeScroll() {
        if (!mPaused) {
            return;
        }

        setHorizontallyScrolling(true);

        if (mScroller == null) {
            mScroller = new Scroller(this.getContext(), new LinearInterpolator());
            // setScroller lets TextView's own computeScroll apply the scroller's position each
            // frame.
            setScroller(mScroller);
        }

        final int distance = calculateScrollingLen() + mXPaused;

        XinydUtils.logE("mRollingInterval: " + mRollingInterval);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mScroller.startScroll(-mXPaused, 0, distance, 0, mRollingInterval);
                invalidate();

                MarqueeTextView2.this.setVisibility(View.VISIBLE);

                mPaused = false;
            }
        }, mFirstScrollDelay);


    }

    public void pauseScroll() {
        if (null == mScroller) {
            return;
        }

        if (mPaused) {
            return;
        }

        mPaused = true;
        // Stores the current scroll x, as the offset resumeScroll starts from (at -mXPaused).
        mXPaused = -mScroller.getCurrX();
        mScroller.abortAnimation();
    }

    public void stopScroll() {
        isRunning = false;

        if (null == mScroller) {
            return;
        }

        mPaused = true;
        // Zero distance and zero duration put scroll x back to 0 on the next frame, and with
        // mPaused set computeScroll handles no end.
        mScroller.startScroll(0, 0, 0, 0, 0);
    }

    /**
     * Width in pixels of the plain string as drawn by the view's paint; only the toString() text
     * is measured, not its spans.
     */
    private int calculateScrollingLen() {
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String strTxt = getText().toString();
        tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
        return rect.width();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (mScroller == null) {
            return;
        }

        // Both branches set mPaused, so each finished pass is handled once and later frames do
        // nothing until a new pass starts.
        if (mScroller.isFinished() && !mPaused) {
            if(mScrollMode == SCROLL_ONCE){
                stopScroll();

                if(listener != null){
                    listener.onScrollEnd();
                }
                return;
            }

            // Any mode other than SCROLL_ONCE loops; later passes start from the view's current
            // width instead of the fixed offset used by startScroll, with the same duration.
            mPaused = true;
            mXPaused = this.getWidth();
            mFirst = false;
            resumeScroll();
        }
    }
    public int getRndDuration() {
        return mRollingInterval;
    }

    public void setRndDuration(int duration) {
        mRollingInterval = duration;
    }

    public void setScrollMode(int mode){
        this.mScrollMode = mode;
    }

    public int getScrollMode(){
        return this.mScrollMode;
    }

    public void setScrollFirstDelay(int delay) {
        mFirstScrollDelay = delay;
    }

    public int getScrollFirstDelay() {
        return mFirstScrollDelay;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isRunning(){
        return  isRunning;
    }


    public interface OnScrollEndListener{
        public void onScrollEnd();
    }
}
