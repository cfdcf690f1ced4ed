/*
 * Builds a dialog of NumberPicker wheels for year, month and, in YEAR_MONTH_DAY mode, day, bounded
 * by start and end dates. limit recomputes the month and day bounds from the current year and
 * month; it runs on every year or month change and while the initial values are set. On confirm,
 * the values are formatted and passed to the listener according to which sub-interface it
 * implements. show reads the range, the selection and the listener, so the setters must be called
 * before it.
 */
package com.example.nzkjcdz.view.wheelpicker.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框:mode 0选年月日,mode 1选年月;只能在起止日期之间选择,选中的月、日补足两位
 */
public class DatePicker {
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;

    private Activity activity;
    private int mode;
    /**
     * Dates are stored as {year, month 1 to 12, day}; these defaults apply until setRangeStart or
     * setRangeEnd is called.
     */
    private int[] start = {1970, 1, 1};
    private int[] end = {2100, 12, 31};
    /**
     * Null means the wheels open on the range start.
     */
    private int[] selected;
    private OnDatePickListener listener;
    private NumberPicker yearView, monthView, dayView;

    /**
     * Marker type only; the confirm handler checks which of the two sub-interfaces the listener
     * implements.
     */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setRangeStart(int year, int month, int day) {
        start = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        end = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        yearView = new NumberPicker(activity);
        monthView = new NumberPicker(activity);
        dayView = new NumberPicker(activity);
        layout.addView(yearView);
        layout.addView(monthView);
        if (mode == YEAR_MONTH_DAY) {
            // The day wheel is always created and given values, but it is added to the layout only
            // in YEAR_MONTH_DAY mode.
            layout.addView(dayView);
        }
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit();
            }
        };
        // The day wheel gets no change listener, since no other bound depends on the day.
        yearView.setOnValueChangedListener(onChange);
        monthView.setOnValueChangedListener(onChange);
        yearView.setMinValue(start[0]);
        yearView.setMaxValue(end[0]);
        int[] initial = selected != null ? selected : start;
        // Order matters: the year is set first, limit narrows the months for that year before the
        // month is set, and limit runs again to narrow the days for that month before the day is
        // set.
        yearView.setValue(initial[0]);
        limit();
        monthView.setValue(initial[1]);
        limit();
        dayView.setValue(initial[2]);
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String year = String.valueOf(yearView.getValue());
                        // Month and day are padded to two digits, so 3 becomes "03", while the
                        // year is left as it is; Locale.ROOT keeps the digits ASCII.
                        String month = String.format(Locale.ROOT, "%02d", monthView.getValue());
                        String day = String.format(Locale.ROOT, "%02d", dayView.getValue());
                        // The year-month-day interface is checked first; when the listener
                        // implements neither sub-interface or is null, no call is made. In
                        // YEAR_MONTH mode, a day listener still receives the value of the hidden
                        // day wheel.
                        if (listener instanceof OnYearMonthDayPickListener) {
                            ((OnYearMonthDayPickListener) listener).onDatePicked(year, month, day);
                        } else if (listener instanceof OnYearMonthPickListener) {
                            ((OnYearMonthPickListener) listener).onDatePicked(year, month);
                        }
                    }
                }).show();
    }

    /** 按所选年、月收紧月、日的可选范围 */
    private void limit() {
        int year = yearView.getValue();
        // Months before the start month are excluded only in the start year, and months after the
        // end month only in the end year; a start month of 3 allows months 3 to 12 in the start
        // year.
        monthView.setMinValue(year == start[0] ? start[1] : 1);
        monthView.setMaxValue(year == end[0] ? end[1] : 12);
        // The month is read after its bounds change, because NumberPicker moves a value that falls
        // outside new bounds onto the nearest one.
        int month = monthView.getValue();
        Calendar calendar = Calendar.getInstance();
        // Day 1 keeps the calendar from rolling into the next month when the current day of the
        // month is larger than the chosen month's length; getActualMaximum then gives 28 to 31.
        calendar.set(year, month - 1, 1);
        boolean first = year == start[0] && month == start[1];
        boolean last = year == end[0] && month == end[1];
        // The start day bounds only the start month and the end day only the end month; every
        // other month runs from 1 to its real length, for example 29 for month 2 of a leap year.
        dayView.setMinValue(first ? start[2] : 1);
        dayView.setMaxValue(last ? end[2] : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
