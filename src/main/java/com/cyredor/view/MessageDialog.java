/*
 * Inflates the message layout and fills in the message set beforehand; calling setMessage after
 * the view is created does not change the shown text.
 */
package com.cyredor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyredor.vellavio.R;

/** A message with an OK button that closes it. */
public class MessageDialog extends DialogFragment {
    /**
     * Read only in onCreateView; a null message shows as empty text.
     */
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_camera_dictionary_message, container, false);
        ((TextView) view.findViewById(R.id.txtv_messagedialog_message)).setText(message);
        view.findViewById(R.id.button_messagedialog_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
