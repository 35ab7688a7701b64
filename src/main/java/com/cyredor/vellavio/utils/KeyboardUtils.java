package com.cyredor.vellavio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Showing and hiding the soft keyboard, and hearing when it opens or closes.
 */
public class KeyboardUtils {
    /** The keyboard counts as open when it covers more than this share of the window. */
    private static final float OPEN_SHARE = 0.15f;

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of whatever view has the focus in the activity. */
    public static void hide(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void show(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Tells the listener each time the keyboard opens (with its height in px) or closes (with
     * 0), judged from how much of the activity's window stays visible. The listener stays for the
     * life of the activity's window.
     */
    public static void register(Activity activity, KeyboardListener listener) {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean open;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int total = root.getHeight();
                if (total <= 0) {
                    return;
                }
                int covered = total - visible.bottom;
                boolean nowOpen = covered > total * OPEN_SHARE;
                if (nowOpen != open) {
                    open = nowOpen;
                    if (nowOpen) {
                        listener.onKeyboardShown(covered);
                    } else {
                        listener.onKeyboardHidden(0);
                    }
                }
            }
        });
    }
}
