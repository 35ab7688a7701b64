/*
 * Keeps the text in a field while no view exists and in the EditText while one does: setText
 * writes to both, getText reads whichever is current, and onDestroyView copies the edit back into
 * the field. The confirm button only calls the given listener, which must be set before the view
 * is created and can read the edit through getText; the dialog does not close itself.
 */
package com.cyredor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyredor.vellavio.R;

/** Lets the user correct the recognised text and send it again with the confirm button. */
public class EditDialog extends DialogFragment {
    private EditText editText;
    private String text;
    private View.OnClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    public void setText(String text) {
        this.text = text;
        if (editText != null) {
            editText.setText(text);
        }
    }

    public String getText() {
        return editText != null ? editText.getText().toString() : text;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_camera_dictionary_edit, container, false);
        editText = (EditText) view.findViewById(R.id.edittext_editdialog_text);
        editText.setText(text);
        view.findViewById(R.id.button_editdialog_confirm).setOnClickListener(onConfirmClickListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        text = editText.getText().toString();
        editText = null;
        super.onDestroyView();
    }
}
