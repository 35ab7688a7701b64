package com.cyredor.vellavio.view.pirckerViewUtils.pickerview;

/** A picker of one or more wheels (components), each a column of rows. */
public interface Picker {
    int getNumberOfComponents();

    int getNumberOfRows(int component);

    /** The row shown in the middle of the wheel. */
    int getSelectedIndex(int component);

    void selectRow(int index, int component);

    void selectRow(int index, int component, boolean animated);

    void reloadComponent(int component);

    void reloadAllComponents();

    /** Size of one row of the wheel, or null when the rows take their natural size. */
    android.util.Size getRowSize(int component);
}
