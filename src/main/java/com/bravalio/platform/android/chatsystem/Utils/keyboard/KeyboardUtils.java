/*
 * Static keyboard helpers on Constant.activity: hiding and showing the IME, plus process-wide
 * height and panel-status values that providers and callers write and read. isKeyboardShow picks
 * the inset-based check on API 30 and above and the popup-based one below.
 */
package com.bravalio.platform.android.chatsystem.Utils.keyboard;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravalio.platform.android.Constant;

public class KeyboardUtils {

    /**
     * Written only when a keyboard opens, so it keeps the last open height after closing.
     */
    private static int keyboardHeight;

    public static void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) Constant.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(Constant.activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(final View edit) {
        // Focus first so this view is the IME target when showSoftInput runs.
        edit.requestFocus();
        InputMethodManager im = (InputMethodManager) Constant.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void setKeyboardHeight(int height){
        keyboardHeight = height;
    }

    public static int getKeyboardHeight(){
        return keyboardHeight;
    }


    /**
     * Holds one of NONE, KEYBOARD, EMOTICON or TOOL; setKeyboardStatus does not check the range.
     */
    private static int keyboardStatus;
    public static final int NONE = 0;
    public static final int KEYBOARD = 1;
    public static final int EMOTICON = 2;
    public static final int TOOL = 3;

    public static int getKeyboardStatus(){
        return keyboardStatus;
    }

    public static void setKeyboardStatus(int status) {
        keyboardStatus = status;
    }

    public static boolean isKeyboardShow(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return KeyboardHeightProviderApi30.isKeyboardShow();
        }else{
            return KeyboardHeightProvider.isKeyboardShow();
        }
    }
}
