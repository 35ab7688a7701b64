/*
 * Picker fragment whose host activity can supply both the data provider and the listener just by
 * implementing the interfaces. Submit dismisses and reports the selected row of each column,
 * cancel reports only the tag, and a backdrop tap just dismisses.
 */
package com.cyredor.vellavio.view.pirckerViewUtils;

import android.content.Context;
import android.view.View;

import com.cyredor.vellavio.R;

public class PickerFragment extends BasePickerFragment implements View.OnClickListener {

    protected OnPickerClickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from the host on attach, so an activity that implements PickerProvider replaces
        // any provider assigned earlier.
        if (context instanceof PickerProvider) {
            provider = (PickerProvider) context;
        }
        if (context instanceof OnPickerClickListener) {
            listener = (OnPickerClickListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            this.dismiss();
            if (listener != null) {
                listener.onPickerCancel(getTag());
            }
        } else if (view.getId() == R.id.btnSubmit) {
            this.dismiss();
            if (listener != null) {
                // Reads one selected index per column, so an array of 2 for a two-column picker.
                int components = pvOptions.getNumberOfComponents();
                int[] selectedIndexes = new int[components];
                for (int i = 0; i < components; ++i) {
                    selectedIndexes[i] = pvOptions.getSelectedIndex(i);
                }
                listener.onPickerSelected(getTag(), selectedIndexes);
            }
        } else if (view.getId() == R.id.picker_root_container) {
            dismiss();
        }
    }

    public OnPickerClickListener getListener() {
        return listener;
    }

    public void setListener(OnPickerClickListener listener) {
        this.listener = listener;
    }

}
