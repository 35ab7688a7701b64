/*
 * Submit reports one selected row per column; cancel reports just the tag.
 */
package com.cyredor.vellavio.view.pirckerViewUtils;

public interface OnPickerClickListener {

    void onPickerSelected(String pickerTag, int[] selectedIndexes);

    void onPickerCancel(String pickerTag);
}
