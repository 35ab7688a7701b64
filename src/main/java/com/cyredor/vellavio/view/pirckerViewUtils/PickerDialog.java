/*
 * Shows a PickerView in a frameless DialogFragment docked full width at the bottom of the screen.
 * onCreateView inflates the layout, wires the two buttons and, if a provider is set, gives the
 * picker that provider's data source and delegate for the fragment tag. Submit dismisses and then
 * reports one selected index per column. Cancel dismisses and reports only the tag. The listener
 * comes from the host context if it implements the interface, or from setListener.
 */
package com.cyredor.vellavio.view.pirckerViewUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.pirckerViewUtils.pickerview.PickerView;

public class PickerDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "PickerDialog";
    protected OnPickerClickListener listener;
    protected PickerProvider provider;
    private PickerView pvOptions;

    public PickerDialog() {
        // STYLE_NO_FRAME with the picker theme removes the default dialog frame around the layout.
        setStyle(STYLE_NO_FRAME, R.style.BasePickerDialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start: the window fills the width, its height wraps the content, and it
        // sits at the bottom edge.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.options_picker_view, container, false);
        this.initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the interface replaces a listener passed to setListener before
        // attach.
        if (context instanceof OnPickerClickListener) {
            listener = (OnPickerClickListener) context;
        }
    }

    private void initViews(View view) {
        UIText btnSubmit = view.findViewById(R.id.btnSubmit);
        UIText btnCancel = view.findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        pvOptions = view.findViewById(R.id.pvOptions);

        // Nothing in this class assigns provider, so a subclass or caller must set it before the
        // view is created, or the picker gets no data.
        if (provider != null) {
            pvOptions.setDataSource(provider.getDataSource(getTag()));
            pvOptions.setPickerDelegate(provider.getDelegate(getTag()));
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            dismiss();
            if (listener != null) {
                listener.onPickerCancel(getTag());
            }
        } else if (view.getId() == R.id.btnSubmit) {
            // pvOptions stays referenced after dismiss, so the selection can still be read; a
            // picker with 3 columns yields an array of 3 indexes.
            dismiss();
            if (listener != null) {
                int components = pvOptions.getNumberOfComponents();
                int[] selectedIndexes = new int[components];
                for (int i = 0; i < components; ++i) {
                    selectedIndexes[i] = pvOptions.getSelectedIndex(i);
                }
                listener.onPickerSelected(getTag(), selectedIndexes);
            }

        }
    }

    public OnPickerClickListener getListener() {
        return listener;
    }

    public void setListener(OnPickerClickListener listener) {
        this.listener = listener;
    }

    public static void dismiss(DialogFragment dialogFragment) {
        // Dismisses only when the fragment is added; a detached or never shown fragment is left
        // untouched.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public boolean isDismissed() {
        Dialog dialog = getDialog();
        // No dialog at all, such as before it is created or after it is torn down, also counts as
        // dismissed.
        return dialog == null || !dialog.isShowing();
    }
}
