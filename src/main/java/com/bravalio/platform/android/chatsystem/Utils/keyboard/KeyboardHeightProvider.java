/*
 * Measures the soft keyboard height with a zero-width, full-height popup whose window shrinks when
 * the keyboard appears. On each layout of the popup content, the code compares the bottom of its
 * visible frame with the largest bottom seen so far. It filters that difference by ratio and
 * passes it to fireKeyboardEvent. The static fields are shared by every instance and read by
 * isKeyboardShow.
 */
package com.bravalio.platform.android.chatsystem.Utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bravalio.platform.android.chatsystem.ChatSystem;

/**
 * The keyboard height provider, this class uses a PopupWindow
 * to calculate the window height when the floating keyboard is opened and closed
 */
public class KeyboardHeightProvider extends PopupWindow {

    /**
     * Last height passed to fireKeyboardEvent; 0 means closed.
     */
    public static int currKeyboardHeight = 0;
    /**
     * Largest visible-frame bottom seen by any instance, taken as the full height with no
     * keyboard; it only grows.
     */
    public static int maxHeight = 0;
    /**
     * The keyboard height observer
     */
    private OnKeyboardChangedListener listener;

    /**
     * Construct a new KeyboardHeightProvider
     * @param context The parent activity
     * @param parentView parent rootView
     */
    public KeyboardHeightProvider(Context context, View parentView) {
        super(context);
        LinearLayout popupView = new LinearLayout(context);

        // The context must be an Activity or this cast throws.
        final View rootView = ((Activity) context).getWindow().getDecorView().getRootView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupView.setLayoutParams(params);

        //监听popView的变化
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //将当前的可视的部分赋值给rect1
                Rect rect1 = new Rect();
                popupView.getWindowVisibleDisplayFrame(rect1);
                //记录出现过的最大底部坐标，作为没有软键盘时的完整高度
                if(rect1.bottom>maxHeight){
                    maxHeight = rect1.bottom;
                }

                //获取软键盘高度
                int keyboardHeight = maxHeight - rect1.bottom ;
                //如果属于键盘出现的高度范围，只是小范围误差
                if((double) keyboardHeight/maxHeight < 0.1){
                    fireKeyboardEvent(0);
                }else if((double) keyboardHeight/maxHeight < 0.7){ //如果属于键盘出现的高度范围
                    fireKeyboardEvent(keyboardHeight);
                }
            }
        });
        this.setContentView(popupView);
        //设置弹出键盘时的调整方式
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // Zero width keeps the popup off-screen in practice while its full height tracks the
        // resize.
        this.setWidth(0);
        this.setBackgroundDrawable(new ColorDrawable(Color.RED));
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            // Showing waits for the parent view's message queue so the activity window is attached
            // first; if posting throws, one retry is posted after 5 seconds.
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(rootView, Gravity.NO_GRAVITY,0,0);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            //失败时延迟后再次尝试显示
            try{
                parentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAtLocation(rootView, Gravity.NO_GRAVITY,0,0);
                    }
                },5000); //延迟5s
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static boolean isKeyboardShow(){
        // Open means at least 20% of maxHeight; with both fields still 0 the double division is
        // NaN and the result is false.
        if ((double)currKeyboardHeight/maxHeight >= 0.2){
            return true;
        }
        return false;
    }

    public void fireKeyboardEvent(int height) {
        currKeyboardHeight = height;
        // This if has no braces and guards the whole height==0 if/else, so KeyboardUtils and the
        // listener are touched only while ChatSystem.isShown() is true, though currKeyboardHeight
        // is always updated.
        if (ChatSystem.isShown())
        if (height == 0){
            /**触发键盘调整事件*/
            if (listener != null) {
                listener.onKeyboardClosed();
            }
        }else{
            KeyboardUtils.setKeyboardHeight(height);
            if (listener != null) {
                listener.onKeyboardOpen(height);
            }
        }
    }

    /**
     * The keyboard listener interface, the observer listening for keyboard opening/closing events
     */
    public interface OnKeyboardChangedListener {
        void onKeyboardOpen(int keyboardHeightInPx);
        void onKeyboardClosed();
    }

    public KeyboardHeightProvider setOnKeyboardChangedListener(OnKeyboardChangedListener listener) {
        this.listener = listener;
        return this;
    }
}
