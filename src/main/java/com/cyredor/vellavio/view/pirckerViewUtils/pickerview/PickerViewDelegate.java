package com.cyredor.vellavio.view.pirckerViewUtils.pickerview;

/** What a PickerView shows in each row and what it tells when a row is chosen. */
public interface PickerViewDelegate {
    String getTitleForRow(int row, int component);

    void didSelectRow(int row, int component);

    /** Width of the wheel in px, or 0 for an equal share. */
    int getWidthForComponent(int component);

    int getRowHeightForComponent(int component);

    /** The row first shown, or -1 for the default. */
    int getInitPositionInComponent(int component);
}
