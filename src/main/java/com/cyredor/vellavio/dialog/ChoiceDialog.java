/*
 * Two-button confirmation dialog whose mode picks one of two layouts; taps on the no and confirm
 * buttons are forwarded to a ChoiceListener given through setListener.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class ChoiceDialog extends BaseDialog {

    /**
     * Must be set before the user taps a button; both click handlers call it without a null check.
     */
    private ChoiceListener listener;
    private final int mode;

    public ChoiceDialog(@NonNull Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    protected void initView() {
        // Overrides the base default so that a tap outside this dialog closes it.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegative();
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositive();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        // Mode 0 uses the first layout, any other mode the alternative one
        if (mode == 0) {
            return R.layout.choice_dialog;
        } else {
            return R.layout.choice_dialog_2;
        }
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Neither button dismisses the dialog itself, so the listener decides whether to close it.
     */
    public interface ChoiceListener {
        void onPositive();

        void onNegative();
    }
}
