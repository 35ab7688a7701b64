/*
 * Supplies the data source and delegate for a picker tag, so one provider can serve several
 * pickers.
 */
package com.cyredor.vellavio.view.pirckerViewUtils;

import com.cyredor.vellavio.view.pirckerViewUtils.pickerview.PickerViewDataSource;
import com.cyredor.vellavio.view.pirckerViewUtils.pickerview.PickerViewDelegate;

public interface PickerProvider {

    PickerViewDataSource getDataSource(String pickerTag);

    PickerViewDelegate getDelegate(String pickerTag);
}
