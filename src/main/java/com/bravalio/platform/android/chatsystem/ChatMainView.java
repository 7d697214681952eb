/*
 * Full-screen chat container. initView builds a root layer holding the content, the contact bottom
 * bars and the activity list, plus a hidden overlay above them that the radar methods tint and
 * pulse. Keyboard open and close events come from KeyboardHeightProviderApi30 on API 30+ or from a
 * KeyboardHeightProvider otherwise. They resize the root layer on older APIs and are forwarded to
 * the content view. The layout params fl and rootLp are static, so all instances share them and
 * the latest initView wins. The radar state (currentBg, isMixRunning, mixChain) is shared by
 * startRadarAnimation, stopRadarAnimation and the delayed swaps.
 */
package com.bravalio.platform.android.chatsystem;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.EventBus.EventCode;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.keyboard.KeyboardHeightProvider;
import com.bravalio.platform.android.chatsystem.Utils.keyboard.KeyboardHeightProviderApi30;
import com.bravalio.platform.android.chatsystem.Widget.Activity.ActivityListView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsBottomBackView;
import com.bravalio.platform.android.chatsystem.Widget.Contacts.ContactsBottomDeleteView;
import com.bravalio.platform.android.chatsystem.Widget.MainView.MainContentView;

public class ChatMainView extends FrameLayout {

    Context mContext;
    public ActivityListView mActListView;
    MainContentView mContentView;
    ContactsBottomBackView contactsBottomFuncView;
    ContactsBottomDeleteView contactsBottomDeleteView;
    /**
     * Created only below API 30; stays null on newer devices.
     */
    public KeyboardHeightProvider provider;
    FrameLayout rootLayout;
    /**
     * Static, so every instance shares and overwrites these params.
     */
    public static FrameLayout.LayoutParams fl;
    public static FrameLayout.LayoutParams rootLp;

    FrameLayout bgLayout;

    private static final String NOVA_CHAT_RADAR_BLUE = "nova_chat_radar_blue";
    private static final String NOVA_CHAT_RADAR_RED = "nova_chat_radar_red";

    private ObjectAnimator animator;

    public ChatMainView(Context context) {
        super(context);

        mContext = context;

        // The listener is registered here, before initView; its callbacks check mContentView, so
        // they do nothing until the view is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            KeyboardHeightProviderApi30.addKeyboardListener(onKeyboardChangedListener);
        } else {
            provider = new KeyboardHeightProvider(mContext,this).setOnKeyboardChangedListener(onKeyboardChangedListener);
        }
    }

    public void initView(){

        fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setLayoutParams(fl);
        setClickable(true);

        // Clears earlier children, so calling initView again rebuilds the tree instead of stacking
        // copies.
        removeAllViews();

        setBackgroundColor(0xFF353733);

        rootLayout = new FrameLayout(mContext);
        rootLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLp);
        // Children of rootLayout draw in the order they are added, so the activity list ends up on
        // top. bgLayout is added to this view after rootLayout, so it covers all of them.
        addView(rootLayout);

        mContentView = new MainContentView(mContext);
        cutoutSupport(mContentView);
        rootLayout.addView(mContentView);

        contactsBottomFuncView = new ContactsBottomBackView(mContext);
        rootLayout.addView(contactsBottomFuncView);

        contactsBottomDeleteView = new ContactsBottomDeleteView(mContext);
        rootLayout.addView(contactsBottomDeleteView);
        contactsBottomDeleteView.setVisibility(GONE);

        mActListView = new ActivityListView(mContext);
        rootLayout.addView(mActListView);

        bgLayout = new FrameLayout(mContext);
        bgLayout.setVisibility(GONE);
        addView(bgLayout);

        // Pulses alpha 0.1 → 0.9 → 0.1 every 1200 ms, without end.
        animator = ObjectAnimator.ofFloat(bgLayout, "alpha", 0.1f, 0.9f, 0.1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }
    /**
     * Restores full height and hides the emotion layout; does nothing before initView.
     */
    public void initHeight(){
        if (mContentView!=null){
            rootLp.height = LayoutParams.MATCH_PARENT;
            rootLayout.setLayoutParams(rootLp);
            mContentView.hideEmotionLayout();
            rootLayout.requestLayout();
        }
    }

    /**
     * Needs initView to have run, because it uses bgLayout and animator. In mix mode it starts on
     * red, and the first swap comes 2000 ms later.
     */
    public void startRadarAnimation(String type){
        if (type.equals("blue")){
            isMixRunning = false;
            setCurrentBg(NOVA_CHAT_RADAR_BLUE);
        } else if (type.equals("red")){
            isMixRunning = false;
            setCurrentBg(NOVA_CHAT_RADAR_RED);
        } else if (type.equals("mix")){
            isMixRunning = true;
            setCurrentBg(NOVA_CHAT_RADAR_RED);
            changeAnimationBg();
        }
        // Re-applies the chosen background; an unrecognised type keeps whatever currentBg already
        // held.
        setCurrentBg(currentBg);
        bgLayout.setAlpha(0.1f);
        bgLayout.setVisibility(VISIBLE);
        // Ending a running animator first makes the pulse restart from alpha 0.1.
        if (animator.isRunning()){
            animator.end();
        }
        animator.start();
    }

    public void stopRadarAnimation(){
        bgLayout.setVisibility(GONE);
        isMixRunning = false;
        // With isMixRunning false, any queued swap exits without rescheduling itself.
        currentBg = "";
        animator.end();
    }

    boolean isMixRunning;
    private int mixChain;

    /**
     * While mix runs, swaps red and blue every 2000 ms and reschedules itself. A newer call ends
     * the older chain, so only one swaps.
     */
    private void changeAnimationBg(){
        // Example: two mix starts create chains 1 and 2. When chain 1's callback fires, 1 != 2, so
        // it stops, and only chain 2 keeps swapping.
        final int chain = ++mixChain;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isMixRunning && chain == mixChain){
                    // Toggles colours: red becomes blue, and anything else becomes red.
                    if (currentBg.equals(NOVA_CHAT_RADAR_RED)){
                        setCurrentBg(NOVA_CHAT_RADAR_BLUE);
                    } else {
                        setCurrentBg(NOVA_CHAT_RADAR_RED);
                    }
                    changeAnimationBg();
                }
            }
        },2000);
    }

    String currentBg;

    private void setCurrentBg(String res){
        currentBg = res;
        bgLayout.setBackground(ChatUtils.getDrawableFromResource(res));
    }

    KeyboardHeightProvider.OnKeyboardChangedListener onKeyboardChangedListener = new KeyboardHeightProvider.OnKeyboardChangedListener() {

        @Override
        public void onKeyboardOpen(int keyboardHeight) {
            if (mContentView != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
                    // Below API 30 the root layer shrinks to KeyboardHeightProvider.maxHeight
                    // while the keyboard is up, and onKeyboardClosed restores full height.
                    rootLp.height = KeyboardHeightProvider.maxHeight;
                    rootLayout.requestLayout();
                }
                mContentView.onKeyboardOpen(keyboardHeight);
                // Posted after every keyboard open so listeners can scroll to the bottom.
                EventBus.getDefault().postMessage(EventCode.SCROLL_TO_BOTTOM, null);
            }
        }

        @Override
        public void onKeyboardClosed() {
            if (mContentView != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    rootLp.height = LayoutParams.MATCH_PARENT;
                    rootLayout.setLayoutParams(rootLp);
                    rootLayout.requestLayout();
                }
                mContentView.onKeyboardClosed();
            }
        }
    };

    private void cutoutSupport(final View view){
        //判断是否为全面屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Posted so the insets are read once the view is attached; DisplayCutout exists only
            // from API 28.
            view.post(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout displayCutout = ((Activity) mContext).getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null) {

                        int topGap = displayCutout.getSafeInsetTop();
                        int bottomGap = displayCutout.getSafeInsetBottom();

                        // Top padding is the cutout's safe inset plus ui2px(20): a top inset of 80
                        // px gives 80 + ui2px(20). There is no side padding.
                        view.setPadding(0, topGap + ChatUtils.ui2px(20), 0, bottomGap);
                    }
                }
            });
        }
    }

}
