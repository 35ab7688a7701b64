package com.cyredor.vellavio.view.pirckerViewUtils.pickerview;

/** How many wheels a PickerView has and how many rows each. */
public interface PickerViewDataSource {
    int getNumberOfComponentsInPickerView();

    int getNumberOfRowsInComponent(int component);
}
