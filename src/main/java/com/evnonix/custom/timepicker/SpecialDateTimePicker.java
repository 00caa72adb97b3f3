/*
 * A time picker built from three number wheels (a day, an hour, a minute in ten-minute steps) that
 * keeps its value between a minimum and a maximum date. createPicker sets the mode, the time range
 * and the bounds, then init fills the wheels, and setDate selects the starting value. Each wheel
 * change rebuilds a date from the three wheels and sends it back through setDate. setDate clamps
 * the date to the bounds, moves the wheels to match, then reads the wheels again, so getDate
 * always returns a value the wheels show.
 */
package com.evnonix.custom.timepicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;
import com.evnonix.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 特殊时间选择器，底层封装NumberPicker
 */
public class SpecialDateTimePicker extends FrameLayout {

    /**
     * 时间选择范围的枚举
     */
    public enum DateTimePickerTimeRange {
        AllDay, /*0:00-23:59*/
        AM, /*0:00-11:59*/
        PM /*12:00-23:59*/
    }
    /**
     * 特殊时间选择的模式的枚举
     */
    public enum DateTimePickerMode {
        /**
         * 只使用时间模式
         */
        Time,
        /**
         * 使用日期和时间模式
         */
        DateAndTime
    }

    /**
     * 日期选择器数据源
     */
    private String[] mDateValues;
    /**
     * updatePickerByDate subtracts the first label from the hour, so each hour array must list
     * consecutive hours.
     */
    private static final String[] HOUR_VALUES_DAY = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    private static final String[] HOUR_VALUES_AM = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
    private static final String[] HOUR_VALUES_PM = {"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    private String[] mHourValues;
    /**
     * Index i shows minute i*10, so a minute divided by 10 gives its index.
     */
    private static final String[] MINUTE_VALUES = {"00", "10", "20", "30", "40", "50"};
    private String[] mMinuteValues;

    private DateTimePickerMode mDateTimeMode = DateTimePickerMode.DateAndTime;
    private DateTimePickerTimeRange mTimeRange = DateTimePickerTimeRange.AllDay;

    private NumberPicker mDatePicker;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;

    /**
     * calculateDateValues and setDate read both bounds, so createPicker assigns them before init
     * runs.
     */
    private Date mMinimumDate;
    private Date mMaximumDate;
    /**
     * Holds the clamped value snapped to the wheels, not the raw date passed to setDate.
     */
    private Date mDate;

    private OnTimeChangedListener onTimeChangedListener;

    SpecialDateTimePicker(Context context) {
        super(context);
        inflate(context, R.layout.special_date_picker_dialog, this);
    }

    /**
     * 能够被选择的最大日期和最小日期之间天数的日期字符串数组
     */
    private String[] calculateDateValues() {
        // The loop is inclusive, so the list gets days+1 entries; when daysBetween returns 0 there
        // is a single entry.
        int days = TimeUtils.daysBetween(mMinimumDate, mMaximumDate);
        List<String> dateValues = new ArrayList<>();
        for (int i = 0; i <= days; i++) {
            // Each pass starts again from the minimum date, so the added days do not pile up
            // across iterations.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mMinimumDate);
            calendar.add(Calendar.DAY_OF_YEAR, i);
            dateValues.add(TimeUtils.formatDate(calendar.getTimeInMillis()));
        }
        return dateValues.toArray(new String[dateValues.size()]);
    }

    /**
     * 返回一个SpecialDateTimePicker
     *
     * @param context 上下文
     * @param dateTimeMode 日期选择模式
     * @param timeRange 时间选择模式
     * @param minimumDate 允许选择的最小时间
     * @param maximumDate 允许选择的最大时间
     * @return SpecialDateTimePicker
     */
    public static SpecialDateTimePicker createPicker(Context context, DateTimePickerMode dateTimeMode, DateTimePickerTimeRange timeRange, Date minimumDate, Date maximumDate){
        SpecialDateTimePicker picker = new SpecialDateTimePicker(context);
        // The fields must be set before init: initViews reads the mode, and the data sources read
        // the bounds and the range.
        picker.mDateTimeMode = dateTimeMode;
        picker.mTimeRange = timeRange;
        picker.mMinimumDate = minimumDate;
        picker.mMaximumDate = maximumDate;
        picker.init();
        picker.setDate(minimumDate);
        return picker;
    }

    /**
     * 从picker中获取当前选取的日期
     */
    private Date getCurrentDate() {
        // The date wheel's value is a day offset from the minimum date, matching the order of the
        // labels from calculateDateValues.
        return TimeUtils.addDays(mMinimumDate, mDatePicker.getValue());
    }

    /**
     * 从picker中获取当前选取的小时
     */
    private int getCurrentHour() {
        // Wheel values are indexes into the label array, so the label is parsed back into the
        // hour.
        return Integer.parseInt(mHourValues[mHourPicker.getValue()]);
    }

    /**
     * 从picker中获取当前选取的分钟
     */
    private int getCurrentMinute() {
        return Integer.parseInt(mMinuteValues[mMinutePicker.getValue()]);
    }

    /**
     * Views must be found first because each data source configures a wheel, and mHourValues must
     * be set before any setDate reads it.
     */
    private void init() {
        this.initViews();
        this.updateDatePickerDataSource();
        this.updateHourPickerDataSource();
        this.updateMinutePickerDataSource();
    }

    private void initViews() {
        mDatePicker = (NumberPicker) findViewById(R.id.special_date_year);
        // In Time mode the wheel is hidden, but getCurrentDate still reads its value to choose the
        // day.
        mDatePicker.setVisibility(mDateTimeMode== DateTimePickerMode.Time?View.GONE:View.VISIBLE);
        mDatePicker.setOnValueChangedListener((picker,oldVal,newVal)->{
            this.onValueChanged();
        });
        mHourPicker = (NumberPicker) findViewById(R.id.special_date_hour);
        mHourPicker.setOnValueChangedListener((picker,oldVal,newVal)->{
            this.onValueChanged();
        });
        mMinutePicker = (NumberPicker) findViewById(R.id.special_date_minute);
        mMinutePicker.setOnValueChangedListener((picker,oldVal,newVal)->{
            this.onValueChanged();
        });

        mDatePicker.setWrapSelectorWheel(false);
        mHourPicker.setWrapSelectorWheel(false);
        mMinutePicker.setWrapSelectorWheel(false);
    }

    private void onValueChanged() {
        // Going through setDate re-clamps the result; turning a wheel past the maximum time snaps
        // the wheels back to the maximum.
        this.setDate(TimeUtils.withHourAndMinute(getCurrentDate(), getCurrentHour(), getCurrentMinute()));
    }

    private void updateDatePickerDataSource() {
        mDateValues = this.calculateDateValues();
        mDatePicker.setMinValue(0);
        mDatePicker.setMaxValue(mDateValues.length - 1);
        // The formatter turns each index into its label, so the wheel shows date strings while its
        // value stays an offset.
        mDatePicker.setFormatter((value)->mDateValues[value]);
    }

    private void updateHourPickerDataSource() {
        this.mHourValues = SpecialDateTimePicker.HOUR_VALUES_DAY;
        if (mTimeRange == DateTimePickerTimeRange.AM) {
            this.mHourValues = SpecialDateTimePicker.HOUR_VALUES_AM;
        } else if (mTimeRange == DateTimePickerTimeRange.PM) {
            this.mHourValues = SpecialDateTimePicker.HOUR_VALUES_PM;
        }
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(mHourValues.length - 1);
        mHourPicker.setFormatter((value)->mHourValues[value]);
    }

    private void updateMinutePickerDataSource() {
        this.mMinuteValues = SpecialDateTimePicker.MINUTE_VALUES;
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(mMinuteValues.length - 1);
        mMinutePicker.setFormatter((value)->mMinuteValues[value]);
    }

    private void updatePickerByDate(Date date) {
        int daysFromMinDate = TimeUtils.daysBetween(mMinimumDate, date);
        mDatePicker.setValue(daysFromMinDate);
        mDatePicker.setWrapSelectorWheel(false);
        // Example for PM: 15:20 gives 15 - 12 = 3, the index of "15".
        int hour = TimeUtils.getHour(date) - Integer.parseInt(this.mHourValues[0]);
        // An hour outside the AM or PM half day is held to the nearest listed hour.
        hour = Math.max(0, Math.min(hour, this.mHourValues.length - 1));
        mHourPicker.setValue(hour);
        mHourPicker.setWrapSelectorWheel(false);
        // This truncates and does not round: 37 gives 3, so the wheel shows "30".
        int minute = TimeUtils.getMinute(date) / 10;
        mMinutePicker.setValue(minute);
        mMinutePicker.setWrapSelectorWheel(false);
    }

    public Date getDate() {
        return this.mDate;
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
     * 设置 SpecialDateTimePicker 的当前日期
     * @param date 当前的日期
     */
    public void setDate(Date date) {
        // Dates outside the bounds are replaced by the nearest bound before the wheels are moved.
        if (date.getTime() < mMinimumDate.getTime()) {
            this.mDate = mMinimumDate;
        } else if (date.getTime() > mMaximumDate.getTime()) {
            this.mDate = mMaximumDate;
        } else {
            this.mDate = date;
        }
        this.updatePickerByDate(this.mDate);
        // Reading the wheels back makes mDate match the display; in a PM picker, 14:37 is stored
        // as 14:30.
        this.mDate = TimeUtils.withHourAndMinute(getCurrentDate(), getCurrentHour(), getCurrentMinute());
    }

    public interface OnTimeChangedListener {
        /**
         * 监听时间变化
         */
        void onDateTimeChanged(SpecialDateTimePicker picker, int year, int month, int day);
    }
}
