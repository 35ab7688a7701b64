/*
 * Holds the two texts and the edit listener in fields and copies them into the result layout when
 * the view is created, so all three must be set before the dialog is shown; later calls do not
 * update a view already made.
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

/** The camera dictionary's result: the Chinese text read from the picture and its Uyghur
 *  translation, with an edit button to correct the text. */
public class ResultDialog extends DialogFragment {
    private String chineseText;
    private String uyghurText;
    private View.OnClickListener onEditClickListener;

    public void setOnEditClickListener(View.OnClickListener listener) {
        this.onEditClickListener = listener;
    }

    public void setChineseText(String text) {
        this.chineseText = text;
    }

    public void setUyghurText(String text) {
        this.uyghurText = text;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_camera_dictionary_result, container, false);
        ((TextView) view.findViewById(R.id.txtv_resultdialog_chinese)).setText(chineseText);
        ((TextView) view.findViewById(R.id.txtv_resultdialog_uyghur)).setText(uyghurText);
        // The edit button only calls the given listener; the dialog stays open and the caller
        // decides what to show next.
        view.findViewById(R.id.imgbtn_resultdialog_edit).setOnClickListener(onEditClickListener);
        return view;
    }
}
