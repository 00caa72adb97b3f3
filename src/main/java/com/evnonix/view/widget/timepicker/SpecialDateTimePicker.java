/*
 * Builds a three-wheel picker (day, hour, ten-minute slot) from an inflated layout and keeps one
 * selected Date in step with the wheels. createPicker stores the mode, hour range and bounds, then
 * init fills each wheel's labels and setDate positions the wheels. Every wheel change goes through
 * onValueChanged, which rebuilds a Date from all three wheel values and passes it back through
 * setDate. Clamping and rounding therefore apply the same way to user input and to calls from
 * code. In Time mode the day wheel is hidden, but its value is still read.
 */
package com.evnonix.view.widget.timepicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.utils.DateUtils;
import com.evnonix.view.widget.datedialog.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date, hour and minute wheel picker whose value is clamped between mMinimumDate and
 * mMaximumDate, then rounded down to the ten-minute slot the wheels show. Build it only through
 * createPicker, because init reads the mode, range and bounds.
 */
public class SpecialDateTimePicker extends FrameLayout {

    /**
     * Hour labels are parsed back to ints, so each entry's text is its hour of day.
     * updatePickerByDate relies on each array running consecutively from its first entry.
     */
    private static final String[] HOUR_VALUES_DAY = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    private static final String[] HOUR_VALUES_AM = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
    private static final String[] HOUR_VALUES_PM = {"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    /**
     * Slots are ten minutes apart. updatePickerByDate divides by the second entry, so the spacing
     * must stay even and start at 00.
     */
    private static final String[] MINUTE_VALUES = {"00", "10", "20", "30", "40", "50"};

    private NumberPicker mDatePicker;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    private String[] mDateValues;
    private String[] mHourValues;
    private String[] mMinuteValues;
    private OnTimeChangedListener onTimeChangedListener;
    private DateTimePickerMode mDateTimeMode = DateTimePickerMode.DateAndTime;
    private DateTimePickerTimeRange mTimeRange = DateTimePickerTimeRange.AllDay;
    private Date mMinimumDate;
    private Date mMaximumDate;
    private Date mDate;

    SpecialDateTimePicker(Context context) {
        super(context);
        View.inflate(context, R.layout.special_date_picker, this);
    }

    /**
     * Produces one label per calendar day from mMinimumDate through mMaximumDate inclusive, so
     * equal bounds still give one entry. Index i is the minimum date plus i days, and
     * getCurrentDate reverses that mapping.
     */
    private String[] calculateDateValues() {
        int diffDays = DateUtils.daysBetween(mMinimumDate, mMaximumDate);

        List<String> dateValues = new ArrayList<>();
        for (int i = 0; i <= diffDays; ++i) {
            // A fresh Calendar on each pass keeps every offset measured from mMinimumDate rather
            // than adding up from the previous day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mMinimumDate);
            calendar.add(Calendar.DAY_OF_YEAR, i);
            dateValues.add(DateUtils.formatDayLabel(calendar.getTimeInMillis()));
        }

        return dateValues.toArray(new String[dateValues.size()]);
    }

    private Date getCurrentDate() {
        return DateUtils.addDays(mMinimumDate, mDatePicker.getValue());
    }

    private int getCurrentHour() {
        // Reads the label rather than the index, so index 0 on the PM wheel yields 12.
        return Integer.parseInt(mHourValues[mHourPicker.getValue()]);
    }

    private int getCurrentMinute() {
        return Integer.parseInt(mMinuteValues[mMinutePicker.getValue()]);
    }

    /**
     * The views must be looked up before the data sources run, because those set ranges and
     * formatters on them. mDateTimeMode, mTimeRange and both bounds must already be set.
     */
    private void init() {
        initViews();
        updateDatePickerDataSource();
        updateHourPickerDataSource();
        updateMinutePickerDataSource();
    }

    private void initViews() {
        mDatePicker = (NumberPicker) findViewById(R.id.special_date_year);
        mDatePicker.setVisibility(mDateTimeMode == DateTimePickerMode.Time ? GONE : VISIBLE);
        mDatePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged());

        mHourPicker = (NumberPicker) findViewById(R.id.special_date_hour);
        mHourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged());

        mMinutePicker = (NumberPicker) findViewById(R.id.special_date_minute);
        mMinutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged());

        mDatePicker.setWrapSelectorWheel(false);
        mHourPicker.setWrapSelectorWheel(false);
        mMinutePicker.setWrapSelectorWheel(false);
    }

    private void onValueChanged() {
        // Recombines the chosen day, hour and minute, then lets setDate clamp the result. For
        // example, with a minimum of 09:20, picking 09:00 on the first day snaps back to 09:20.
        setDate(DateUtils.withTime(getCurrentDate(), getCurrentHour(), getCurrentMinute()));
    }

    private void updateDatePickerDataSource() {
        mDateValues = calculateDateValues();
        mDatePicker.setMinValue(0);
        // The wheel index runs from 0 to length-1, and the formatter maps each index to its label.
        mDatePicker.setMaxValue(mDateValues.length - 1);
        mDatePicker.setFormatter(value -> mDateValues[value]);
    }

    private void updateHourPickerDataSource() {
        // AllDay keeps all 24 hours, while AM and PM each swap in a twelve-hour half.
        mHourValues = HOUR_VALUES_DAY;
        if (mTimeRange == DateTimePickerTimeRange.AM) {
            mHourValues = HOUR_VALUES_AM;
        } else if (mTimeRange == DateTimePickerTimeRange.PM) {
            mHourValues = HOUR_VALUES_PM;
        }
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(mHourValues.length - 1);
        mHourPicker.setFormatter(value -> mHourValues[value]);
    }

    private void updateMinutePickerDataSource() {
        mMinuteValues = MINUTE_VALUES;
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(mMinuteValues.length - 1);
        mMinutePicker.setFormatter(value -> mMinuteValues[value]);
    }

    /**
     * Fields are assigned before init because init reads them. setDate(startDate) runs last, so
     * the wheels begin at the lower bound.
     */
    public static SpecialDateTimePicker createPicker(Context context, DateTimePickerMode dateTimePickerMode, DateTimePickerTimeRange pickerTimeRange, Date startDate, Date endDate) {
        SpecialDateTimePicker picker = new SpecialDateTimePicker(context);
        picker.mDateTimeMode = dateTimePickerMode;
        picker.mTimeRange = pickerTimeRange;
        picker.mMinimumDate = startDate;
        picker.mMaximumDate = endDate;
        picker.init();
        picker.setDate(startDate);
        return picker;
    }

    private void updatePickerByDate(Date date) {
        // The day index is the day count from mMinimumDate. setDate has already clamped the date,
        // so the index stays within the wheel.
        int dateIndex = DateUtils.daysBetween(mMinimumDate, date);
        mDatePicker.setValue(dateIndex);
        mDatePicker.setWrapSelectorWheel(false);

        // The hour index is the hour minus the wheel's first label. For example, 14:00 on the PM
        // wheel gives 14 - 12 = 2.
        int hourOfDay = DateUtils.getHourOfDay(date) - Integer.parseInt(mHourValues[0]);
        mHourPicker.setValue(hourOfDay);
        mHourPicker.setWrapSelectorWheel(false);

        int minute = DateUtils.getMinuteOfHour(date);
        // Integer division rounds down to a slot, so 37 minutes gives 37 / 10 = index 3.
        int minuteIndex = minute / Integer.parseInt(MINUTE_VALUES[1]);
        mMinutePicker.setValue(minuteIndex);
        mMinutePicker.setWrapSelectorWheel(false);
    }

    public Date getDate() {
        return mDate;
    }

    public DateTimePickerMode getDateTimeMode() {
        return mDateTimeMode;
    }

    public Date getMaximumDate() {
        return mMaximumDate;
    }

    public Date getMinimumDate() {
        return mMinimumDate;
    }

    public DateTimePickerTimeRange getTimeRange() {
        return mTimeRange;
    }

    /**
     * Clamps the date to the bounds, moves the wheels, then reads the wheels back. After each
     * call, mDate matches what the wheels show.
     */
    public void setDate(Date date) {
        if (date.getTime() < mMinimumDate.getTime()) {
            mDate = mMinimumDate;
        } else if (date.getTime() > mMaximumDate.getTime()) {
            mDate = mMaximumDate;
        } else {
            mDate = date;
        }

        updatePickerByDate(mDate);
        // For example, 09:37 inside the bounds selects minute index 3, so mDate becomes 09:30 on
        // the same day.
        mDate = DateUtils.withTime(getCurrentDate(), getCurrentHour(), getCurrentMinute());
    }


    public enum DateTimePickerMode {
        Time,
        DateAndTime
    }

    public enum DateTimePickerTimeRange {
        AllDay,
        AM,
        PM
    }

    public interface OnTimeChangedListener {
        void onDateTimeChanged(SpecialDateTimePicker view, int year, int month, int date);
    }


}
