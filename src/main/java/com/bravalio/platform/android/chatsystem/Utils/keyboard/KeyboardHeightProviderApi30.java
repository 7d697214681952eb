/*
 * On Android 11 and later, reports keyboard open and close from window insets instead of layout
 * measurement. addKeyboardListener appends to a static listener list and installs one insets
 * listener on the current activity's decor view. That listener fans each insets dispatch out to
 * every listener and stores the IME height in KeyboardUtils. isKeyboardShow queries the decor
 * view's current insets directly.
 */
package com.bravalio.platform.android.chatsystem.Utils.keyboard;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.bravalio.platform.android.Constant;

import java.util.ArrayList;

public class KeyboardHeightProviderApi30 {
    /**
     * initComplete and installedOn together decide whether the current decor view already carries
     * the insets listener.
     */
    public static boolean initComplete = false;
    private static View installedOn;
    public static ArrayList<KeyboardHeightProvider.OnKeyboardChangedListener> listeners = new ArrayList<>();

    public static void addKeyboardListener(final KeyboardHeightProvider.OnKeyboardChangedListener keyboardChangedListener){
        // Below API 30 the listener is not stored at all, so it never gets events from here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            return;
        }
        // Not de-duplicated: adding the same listener twice makes it receive each event twice.
        listeners.add(keyboardChangedListener);
        View decorView = Constant.activity.getWindow().getDecorView();
        if (!initComplete || installedOn != decorView){
            // Installed once per window, for all callers; a recreated activity gets it again. It
            // replaces any other insets listener on this view, along with the decor view's own
            // insets handling.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    if (windowInsets.isVisible(WindowInsets.Type.ime())){
                        // The bottom IME inset is the keyboard height in pixels.
                        int height = windowInsets.getInsets(WindowInsets.Type.ime()).bottom;
                        KeyboardUtils.setKeyboardHeight(height);
                        for (int i=0; i<listeners.size(); i++) {
                            listeners.get(i).onKeyboardOpen(height);
                        }
                    }else{
                        // Runs on every insets dispatch without a visible IME, so closed can be
                        // reported repeatedly.
                        for (int i=0; i<listeners.size(); i++) {
                            listeners.get(i).onKeyboardClosed();
                        }
                    }
                    return windowInsets;
                }
            });
            initComplete = true;
            installedOn = decorView;
        }


    }

    public static boolean isKeyboardShow(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowInsets windowInsets = Constant.activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets.isVisible(WindowInsets.Type.ime())){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
