package com.tortavo.framework.view.picker;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels, plus hour and minute wheels unless the mode is -1. The wheels keep
 * within the start and end date (and time); confirming reports the values as text: the year in
 * four digits, the others in two ("2024", "03", "05", "09", "30").
 */
public class DateTimePicker extends BasePicker {
    private static final int NO_TIME = -1;

    private final int mode;
    private int startYear = 2000, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int startHour = 0, startMinute = 0;
    private int endHour = 23, endMinute = 59;
    private int selectedYear = startYear, selectedMonth = startMonth, selectedDay = startDay;
    private int selectedHour = startHour, selectedMinute = startMinute;
    private boolean cyclic;
    private boolean showLabel = true;
    private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    private OnDateTimeSelectListener onSelectListener;

    public interface OnDateTimeSelectListener {
        void onDateTimeSelected(String year, String month, String day, String hour, String minute);
    }

    /**
     * @param mode -1 for a date only, any other value adds the hour and minute wheels
     */
    public DateTimePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    public void setStartDate(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setEndDate(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setStartTime(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setEndTime(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    /**
     * Whether a wheel runs on from its last value to its first.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * Whether each wheel is followed by its unit (年, 月, 日, 时, 分).
     */
    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setShowTopLine() {
        this.showTopLine = true;
    }

    public void setOnSelectListener(OnDateTimeSelectListener listener) {
        this.onSelectListener = listener;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * The values the wheels start on. In the date mode the time is reported as given here.
     */
    public void setDefaultDateTime(int year, int month, int day, int hour, int minute) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        selectedHour = hour;
        selectedMinute = minute;
    }

    @Override
    protected void buildContent(AlertDialog.Builder builder) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        yearWheel = addWheel(row, "年");
        monthWheel = addWheel(row, "月");
        dayWheel = addWheel(row, "日");
        setRange(yearWheel, startYear, endYear);
        yearWheel.setValue(selectedYear);
        setRange(monthWheel, 1, 12);
        monthWheel.setValue(selectedMonth);
        setRange(dayWheel, 1, 31);
        dayWheel.setValue(selectedDay);
        if (mode != NO_TIME) {
            hourWheel = addWheel(row, "时");
            minuteWheel = addWheel(row, "分");
            setRange(hourWheel, startHour, endHour);
            hourWheel.setValue(selectedHour);
            setRange(minuteWheel, 0, 59);
            minuteWheel.setValue(selectedMinute);
        }
        keepInRange();
        builder.setView(row);
    }

    private NumberPicker addWheel(LinearLayout row, String label) {
        NumberPicker wheel = makeWheel();
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        row.addView(wheel);
        if (showLabel) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            labelView.setTextColor(Color.parseColor("#666666"));
            labelView.setPadding(dp(2), 0, dp(6), 0);
            row.addView(labelView);
        }
        return wheel;
    }

    @Override
    protected void onWheelChanged() {
        keepInRange();
    }

    private void setRange(NumberPicker wheel, int min, int max) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setWrapSelectorWheel(cyclic);
    }

    /**
     * Narrows the month, day and minute wheels to what the wheels above them allow: the month
     * and day at the start and end of the range, the length of the month, and the minutes of the
     * first and last hour.
     */
    private void keepInRange() {
        int year = yearWheel.getValue();
        setRange(monthWheel, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12);
        int month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean endMonthOfRange = year == endYear && month == endMonth;
        setRange(dayWheel, year == startYear && month == startMonth ? startDay : 1,
                endMonthOfRange ? Math.min(endDay, lastDay) : lastDay);
        if (hourWheel != null) {
            int hour = hourWheel.getValue();
            setRange(minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59);
        }
    }

    @Override
    protected void onConfirm() {
        selectedYear = yearWheel.getValue();
        selectedMonth = monthWheel.getValue();
        selectedDay = dayWheel.getValue();
        if (hourWheel != null) {
            selectedHour = hourWheel.getValue();
            selectedMinute = minuteWheel.getValue();
        }
        if (onSelectListener != null) {
            onSelectListener.onDateTimeSelected(String.valueOf(selectedYear), twoDigits(selectedMonth),
                    twoDigits(selectedDay), twoDigits(selectedHour), twoDigits(selectedMinute));
        }
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
