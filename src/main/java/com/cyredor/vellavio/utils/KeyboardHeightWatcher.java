package com.cyredor.vellavio.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes in an activity, with its height, by watching how
 * much of the window stays visible.
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(int keyboardHeight);

        /**
         * keyboardHeight is the height the keyboard had while it was open.
         */
        void onKeyboardHidden(int keyboardHeight);
    }

    private final View rootView;
    private final OnKeyboardChangeListener listener;
    private final Rect visible = new Rect();
    private boolean shown;
    private int lastHeight;

    private KeyboardHeightWatcher(View rootView, OnKeyboardChangeListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    /**
     * Starts watching the activity's window until detach is called.
     */
    public static KeyboardHeightWatcher attach(Activity activity, OnKeyboardChangeListener listener) {
        View rootView = activity.getWindow().getDecorView();
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(rootView, listener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        return watcher;
    }

    public void detach() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        if (screenHeight <= 0) {
            return;
        }
        int height = screenHeight - visible.bottom;
        // Less than 15% of the screen is a navigation bar, not a keyboard.
        boolean open = height > screenHeight * 0.15f;
        if (open) {
            if (!shown || height != lastHeight) {
                shown = true;
                lastHeight = height;
                listener.onKeyboardShown(height);
            }
        } else if (shown) {
            shown = false;
            listener.onKeyboardHidden(lastHeight);
        }
    }
}
