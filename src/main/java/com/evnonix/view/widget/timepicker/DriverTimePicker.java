/*
 * Shows two hour and two minute wheels that pick a start and an end time within one half of the
 * day, chosen as AM (00–11) or PM (12–23) when the view is built. The constructor inflates the
 * layout, finds and links the wheels, then fills them with index ranges and label formatters. Each
 * wheel holds an index into a shared label array, and the getters turn the selected label back
 * into a number. A change on any wheel runs one check that pushes the opposite side forward or
 * back so the start never lies after the end.
 */
package com.evnonix.view.widget.timepicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class DriverTimePicker extends FrameLayout {

    private static final String[] HOUR_VALUES_AM = { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11" };
    private static final String[] HOUR_VALUES_PM = { "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
    /**
     * Sixty two-digit labels "00" to "59", so a wheel index equals the minute it shows.
     */
    private static final String[] MINUTE_VALUES = getDefaultMinutesArray();

    private NumberPicker mHourFromPicker;
    private NumberPicker mMinuteFromPicker;
    private NumberPicker mHourToPicker;
    private NumberPicker mMinuteToPicker;
    private String[] mHourValues;
    private String[] mMinuteValues;

    public DriverTimePicker(Context context, boolean isAm) {
        super(context);
        // Must run before initViews, whose findViewById calls look up wheels in this inflated
        // layout.
        inflate(context, R.layout.time_driver_picker, this);
        this.initViews();
        this.updateHourPickerDataSource(isAm);
        this.updateMinutePickerDataSource();
    }

    private static String[] getDefaultMinutesArray() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add(String.valueOf(i));
            }
        }
        return list.toArray(new String[list.size()]);
    }

    private void initViews() {
        this.mHourFromPicker = (NumberPicker) findViewById(R.id.np_hour_start);
        this.mMinuteFromPicker = (NumberPicker) findViewById(R.id.np_minute_start);
        this.mHourToPicker = (NumberPicker) findViewById(R.id.np_hour_end);
        this.mMinuteToPicker = (NumberPicker) findViewById(R.id.np_minute_end);
        // The argument tells onValueChanged which side moved: 0 and 1 are start wheels, 2 and 3
        // are end wheels.
        this.mHourFromPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged(0));
        this.mMinuteFromPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged(1));
        this.mHourToPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged(2));
        this.mMinuteToPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged(3));
        // With wrapping off, scrolling past 59 stops instead of jumping back to 00, so the
        // start-before-end check stays meaningful.
        this.mHourFromPicker.setWrapSelectorWheel(false);
        this.mMinuteFromPicker.setWrapSelectorWheel(false);
        this.mHourToPicker.setWrapSelectorWheel(false);
        this.mMinuteToPicker.setWrapSelectorWheel(false);
    }

    // Keeps the start time from passing the end time by adjusting the picker on the other side
    private void onValueChanged(int position) {
        int fromH = getCurrentFromHour();
        int fromM = getCurrentFromMinute();
        int toH = getCurrentToHour();
        int toM = getCurrentToMinute();
        // Converts each side to minutes past midnight so the two times can be compared as single
        // numbers.
        int from = fromH * 60 + fromM;
        int to = toH * 60 + toM;
        if (from > to) {
            switch (position) {
                case 0:
                case 1:
                    // Copies the wheel index, not the label; both hour wheels share mHourValues,
                    // so an equal index means an equal hour. Example: start 11:05 after end 10:50
                    // gives 665 > 650, the end hour becomes 11, and 5 < 50 leaves the minute,
                    // giving 11:50.
                    if (fromH > toH) this.mHourToPicker.setValue(this.mHourFromPicker.getValue());
                    // Example: start moved to 10:30 with end at 10:15; the hours are equal, so
                    // only the end minute is raised to 30.
                    if (fromM > toM) this.mMinuteToPicker.setValue(this.mMinuteFromPicker.getValue());
                    break;
                case 2:
                case 3:
                    if (fromH > toH) this.mHourFromPicker.setValue(this.mHourToPicker.getValue());
                    if (fromM > toM) this.mMinuteFromPicker.setValue(this.mMinuteToPicker.getValue());
                    break;
            }
        }
    }

    private void updateHourPickerDataSource(boolean am) {
        String[] displayHours = null;
        if (am) {
            displayHours = HOUR_VALUES_AM;
        } else {
            displayHours = HOUR_VALUES_PM;
        }
        // Kept so the formatters and getters read the same array the wheels were sized from.
        this.mHourValues = displayHours;

        this.mHourFromPicker.setMinValue(0);
        this.mHourFromPicker.setMaxValue(this.mHourValues.length - 1);
        // The wheel stores 0–11; the formatter maps it to the hour label plus a unit suffix, so PM
        // index 3 shows 15.
        this.mHourFromPicker.setFormatter(value -> this.mHourValues[value] + "时");

        this.mHourToPicker.setMinValue(0);
        this.mHourToPicker.setMaxValue(this.mHourValues.length - 1);
        this.mHourToPicker.setFormatter(value -> this.mHourValues[value] + "时");

    }

    private void updateMinutePickerDataSource() {
        this.mMinuteValues = DriverTimePicker.MINUTE_VALUES;

        this.mMinuteFromPicker.setMinValue(0);
        this.mMinuteFromPicker.setMaxValue(this.mMinuteValues.length - 1);
        this.mMinuteFromPicker.setFormatter(value -> this.mMinuteValues[value] + "分");

        this.mMinuteToPicker.setMinValue(0);
        this.mMinuteToPicker.setMaxValue(this.mMinuteValues.length - 1);
        this.mMinuteToPicker.setFormatter(value -> this.mMinuteValues[value] + "分");
    }

    public int getCurrentFromHour() {

        // Parses the label at the selected index, so in PM mode index 3 returns 15, not 3.
        return Integer.parseInt(this.mHourValues[mHourFromPicker.getValue()]);
    }

    public int getCurrentFromMinute() {
        return Integer.parseInt(this.mMinuteValues[mMinuteFromPicker.getValue()]);
    }

    public int getCurrentToHour() {

        return Integer.parseInt(this.mHourValues[mHourToPicker.getValue()]);
    }

    public int getCurrentToMinute() {
        return Integer.parseInt(this.mMinuteValues[mMinuteToPicker.getValue()]);
    }

    /**
     * The arguments are wheel indices, not clock values: in PM mode passing 1 as an hour selects
     * 13. No start-before-end check runs here.
     */
    public void setDefaultValue(int fromH, int fromM, int toH, int toM) {
        this.mHourFromPicker.setValue(fromH);
        this.mMinuteFromPicker.setValue(fromM);
        this.mHourToPicker.setValue(toH);
        this.mMinuteToPicker.setValue(toM);
    }
}
