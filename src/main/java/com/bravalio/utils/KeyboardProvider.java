/*
 * Relays keyboard open and close events from KeyboardHeightProviderApi30 to one
 * KeyboardHeightListener, as the keyboard height or 0. Each constructor call registers its own
 * relay, and both callbacks call the listener directly, so set it before any keyboard event
 * arrives.
 */
package com.bravalio.utils;

import android.app.Activity;
import android.widget.PopupWindow;

import com.bravalio.platform.android.chatsystem.Utils.keyboard.KeyboardHeightProvider;
import com.bravalio.platform.android.chatsystem.Utils.keyboard.KeyboardHeightProviderApi30;

public class KeyboardProvider extends PopupWindow {
    //通过调用 setKeyboardHeightListener 方法来设置该监听
    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    /**
     * Holds the last listener passed to setKeyboardHeightListener; a later call replaces it.
     */
    private KeyboardHeightListener listener;

    public KeyboardProvider(Activity activity) {
        KeyboardHeightProviderApi30.addKeyboardListener(new KeyboardHeightProvider.OnKeyboardChangedListener() {
            @Override
            public void onKeyboardOpen(int keyboardHeight) {
                listener.onKeyboardHeightChanged(keyboardHeight);
            }

            @Override
            public void onKeyboardClosed() {
                // A closed keyboard is reported as height 0, so one callback covers both states.
                listener.onKeyboardHeightChanged(0);
            }
        });
    }

    public KeyboardProvider setKeyboardHeightListener(KeyboardHeightListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns this without further work, so it can sit in a call chain.
     */
    public KeyboardProvider init(){
        return this;
    }

}
