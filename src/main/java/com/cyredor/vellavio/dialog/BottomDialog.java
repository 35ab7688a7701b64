package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

/**
 * A BaseDialog (full-width, at the bottom of the screen) whose subclasses name their layout with
 * setLayout.
 */
public abstract class BottomDialog extends BaseDialog {

    public BottomDialog(@NonNull Context context) {
        super(context);
    }

    protected abstract int setLayout();

    @Override
    protected int getLayoutRes() {
        return setLayout();
    }

    /**
     * Closes the soft keyboard opened for this dialog's fields.
     */
    public void hideSoftInput(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null || getWindow() == null) {
            return;
        }
        View focus = getCurrentFocus();
        View view = focus != null ? focus : getWindow().getDecorView();
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
