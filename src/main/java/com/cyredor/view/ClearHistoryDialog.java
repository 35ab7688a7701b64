/*
 * Inflates the clear-history layout and binds its confirm and cancel buttons when the view is
 * created. The listener is read at click time, so it may be set before or after the dialog is
 * shown.
 */
package com.cyredor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyredor.vellavio.R;

/** Asks before the translation history is cleared: confirm runs the listener and closes, cancel
 *  only closes. */
public class ClearHistoryDialog extends DialogFragment {
    /**
     * May stay null, in which case confirm only closes the dialog.
     */
    private View.OnClickListener onConfirmListener;

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.onConfirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clear_history, container, false);
        view.findViewById(R.id.button_clearhistorydialog_confirm).setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onClick(v);
            }
            dismiss();
        });
        view.findViewById(R.id.button_clearhistorydialog_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
