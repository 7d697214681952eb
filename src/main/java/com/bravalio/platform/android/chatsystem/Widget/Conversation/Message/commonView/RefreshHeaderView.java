/*
 * Pull-to-refresh header for a RecyclerView. The revealed amount is the height stored in its
 * RecyclerView.LayoutParams. A gesture handler calls move with finger deltas, which resize the
 * header and switch between STATE_NORMAL and STATE_RELEASE_TO_REFRESH at triggerHeight. release
 * then either enters STATE_REFRESHING, resting at triggerHeight, and returns true, or animates
 * back to 0. refreshComplete marks STATE_DONE and collapses the header 200 ms later. Every height
 * change goes through setVisibleHeight, which clamps at 0.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.commonView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

public class RefreshHeaderView extends LinearLayout {
    private Context mContext;
    private ProgressBar mProgressBar;

    public final static int STATE_NORMAL = 0;   //正常状态
    public final static int STATE_RELEASE_TO_REFRESH = 1;   //超过显示高度
    public final static int STATE_REFRESHING = 2;   //刷新中状态
    public final static int STATE_DONE = 3; //完成状态
    private int mState = STATE_NORMAL;
    private RecyclerView.LayoutParams lp;
    /**
     * triggerHeight, 100 design units in pixels, arms a refresh and is where the header rests
     * while refreshing.
     */
    private int triggerHeight, showHeight; //headerView默认高度

    public RefreshHeaderView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Height starts at 0, so the header is hidden until pulled. lp is kept because its height
        // field is the visible-height state.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        this.lp = lp;
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        // The 10 px top padding is raw pixels, unlike the ui2px sizes.
        setPadding(0, 10, 0, 0);
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ChatUtils.ui2px(60));
        progressParams.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(progressParams);

        addView(mProgressBar);

        showHeight = ChatUtils.ui2px(30);
        triggerHeight = ChatUtils.ui2px(100);
    }

    public void refreshing() {
        setState(STATE_REFRESHING);
    }

    public void move(float offset) {
        // An upward offset is ignored while the header is fully collapsed; once it is visible,
        // negative offsets shrink it down to 0. Example: with height 80, an offset of 30 gives
        // 110, and a triggerHeight of 100 px then moves the state to RELEASE_TO_REFRESH.
        if (getVisibleHeight() > 0 || offset > 0) {
            setVisibleHeight((int) offset + getVisibleHeight());
            // During a refresh, dragging still changes the height but not the state.
            if (mState != STATE_REFRESHING) { // 未处于刷新状态，更新状态
                if (getVisibleHeight() >= triggerHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    /**
     * Returns true only on the step into refreshing. A release during an ongoing refresh pulls an
     * over-pulled header back to triggerHeight and returns false. Any other state, including DONE,
     * collapses to 0.
     */
    public boolean release() {
        boolean isOnRefresh = false;
        if (mState == STATE_RELEASE_TO_REFRESH && getVisibleHeight() >= triggerHeight) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        } else {
            if (mState == STATE_REFRESHING){
                if (getVisibleHeight() >= triggerHeight) {
                    smoothScrollTo(triggerHeight);
                }
                isOnRefresh = false;
            }else {
                // 未处于刷新状态，隐藏
                smoothScrollTo(0);
            }

        }
        return isOnRefresh;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        // Handler(Looper.myLooper()) needs a calling thread that has a Looper, normally the main
        // thread. The 200 ms delay keeps the done state visible before the collapse. The state
        // stays DONE until the next move.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    public void reset() {
        smoothScrollTo(0);
    }

    public int getVisibleHeight() {
        return lp.height;
    }

    public void setState(int state) {
        // A repeated state is ignored, so calling refreshing() while already refreshing does not
        // restart the animation.
        if (state == mState) return;

        if (state == STATE_REFRESHING) { // 显示进度
            smoothScrollTo(triggerHeight);
        }

        mState = state;
    }

    private void smoothScrollTo(int destHeight) {
        if(getVisibleHeight() == destHeight) return;

        // Each animated frame goes through setVisibleHeight, so the header is re-laid out at every
        // intermediate height over 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0.
        if (height < 0) height = 0;
        lp.height = height;
        setLayoutParams(lp);
    }

}
