/*
 * Callbacks for a date picker's submit and cancel, keyed by fragment tag.
 */
package com.cyredor.vellavio.view.pirckerViewUtils;

import java.util.Date;

public interface OnDatePickerClickListener {

    public void onDatePickerSelected(String pickerTag, Date date);

    public void onDatePickerCancel(String pickerTag);
}
