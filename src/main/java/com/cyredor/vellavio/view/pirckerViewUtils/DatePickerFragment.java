/*
 * Shows a year, month and day picker on top of BasePickerFragment, backed by one Calendar that
 * starts at today at noon. The provider built in onViewCreated takes its starting rows from that
 * calendar and reads the month and day row counts from it. Each selection moves the calendar and
 * reloads the columns that depend on it. Submit passes the calendar's Date and the fragment tag to
 * the listener, cancel reports only the tag, and a backdrop tap dismisses without notifying.
 */
package com.cyredor.vellavio.view.pirckerViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.pirckerViewUtils.pickerview.PickerViewDataSource;
import com.cyredor.vellavio.view.pirckerViewUtils.pickerview.PickerViewDelegate;

import java.util.Calendar;

public class DatePickerFragment extends BasePickerFragment {

    protected OnDatePickerClickListener listener;
    /**
     * Years 1900 to 2200 inclusive give 301 rows; row r stands for year r + 1900.
     */
    private final int startYear = 1900;
    private final int endYear = 2200;
    private Calendar calendar;

    /**
     * The time is pinned to 12:00:00.000, so only the date part changes with selections.
     */
    public DatePickerFragment() {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Log.d(TAG, calendar.getTime().toLocaleString());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the listener replaces one passed to setListener before attach;
        // otherwise that earlier listener stays.
        if (context instanceof OnDatePickerClickListener) {
            listener = (OnDatePickerClickListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            dismiss();
            if (listener != null) {
                listener.onDatePickerCancel(getTag());
            }
        } else if (view.getId() == R.id.btnSubmit) {
            // The calendar already holds every selection, so its current time is the chosen date.
            dismiss();
            if (listener != null) {
                listener.onDatePickerSelected(getTag(), calendar.getTime());
            }
        } else if (view.getId() == R.id.picker_root_container) {
            dismiss();
        }
    }

    public OnDatePickerClickListener getListener() {
        return listener;
    }

    public void setListener(OnDatePickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        provider = new PickerProvider() {
            // Captured once when the provider is built; for 15 March 2024 the rows are 124, 2 and
            // 14.
            final int initPosition1 = calendar.get(Calendar.YEAR) - startYear;
            final int initPosition2 = calendar.get(Calendar.MONTH);
            final int initPosition3 = calendar.get(Calendar.DATE) - 1;

            @Override
            public PickerViewDataSource getDataSource(final String tag) {
                return new PickerViewDataSource() {
                    @Override
                    public int getNumberOfRowsInComponent(int component) {
                        switch (component) {
                            case 0:
                                return endYear - startYear + 1;
                            case 1:
                                // For a Gregorian calendar the maximum month index is 11, giving
                                // 12 rows.
                                return calendar.getActualMaximum(Calendar.MONTH) + 1;
                            case 2:
                                // Follows the calendar's current month and year: February 2024
                                // gives 29 rows, February 2023 gives 28.
                                return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            default:
                                return 0;
                        }
                    }

                    @Override
                    public int getNumberOfComponentsInPickerView() {
                        return 3;
                    }
                };
            }

            @Override
            public PickerViewDelegate getDelegate(String tag) {
                return new PickerViewDelegate() {
                    @Override
                    public String getTitleForRow(int row, int component) {
                        if (component == 0) {
                            int year = row + startYear;
                            return String.valueOf(year);
                        } else if (component == 1) {
                            int month = row + 1;
                            return String.valueOf(month);
                        } else if (component == 2) {
                            int day = row + 1;
                            return String.valueOf(day);
                        }
                        return null;
                    }

                    @Override
                    public void didSelectRow(int row, int component) {
                        Log.d(TAG, "didSelectRow: row-" + row + ", component-" + component);
                        if (component == 0) {
                            // Adding the difference moves the calendar to the chosen year;
                            // Calendar.add clamps the day, so 29 Feb 2024 to row 123 gives 28 Feb
                            // 2023. Months and days are reloaded because the day count can change.
                            calendar.add(Calendar.YEAR, row + startYear - calendar.get(Calendar.YEAR));
                            pvOptions.reloadComponent(1);
                            pvOptions.reloadComponent(2);
                        } else if (component == 1) {
                            // Same approach for the month: 31 January moved to February becomes 28
                            // or 29 February, so the day column is reloaded.
                            calendar.add(Calendar.MONTH, row - calendar.get(Calendar.MONTH));
                            pvOptions.reloadComponent(2);
                        } else {
                            // Day rows are zero-based, so row 0 is day 1.
                            calendar.add(Calendar.DATE, row + 1 - calendar.get(Calendar.DATE));
                        }
                        Log.d(TAG, calendar.getTime().toLocaleString());
                    }

                    @Override
                    public int getWidthForComponent(int component) {
                        return 0;
                    }

                    @Override
                    public int getRowHeightForComponent(int component) {
                        return 0;
                    }

                    @Override
                    public int getInitPositionInComponent(int component) {
                        switch (component) {
                            case 0:
                                return initPosition1;
                            case 1:
                                return initPosition2;
                            case 2:
                                return initPosition3;
                            default:
                                return 0;
                        }

                    }
                };
            }
        };
        // Installs the data source and delegate built above for this fragment's tag.
        pvOptions.setDataSource(provider.getDataSource(getTag()));
        pvOptions.setPickerDelegate(provider.getDelegate(getTag()));
    }
}
