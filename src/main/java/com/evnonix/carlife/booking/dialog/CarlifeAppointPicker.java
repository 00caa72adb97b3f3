/*
 * Two linked wheels pick a booking slot from a time range. The first wheel lists each enabled
 * day's name and the second lists the slot descriptions of the selected day. setTimeRange fills
 * both wheels and hooks the day wheel, so that changing the day reloads the slot wheel. The
 * getters turn the two wheel indexes back into entries of the same range lists, so they only give
 * real results after a non-empty range has been set.
 */
package com.evnonix.carlife.booking.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.carlife.api.CarlifeBookingService;
import com.evnonix.carlife.model.CarlifePeriod;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.widget.datedialog.NumberPicker;

public class CarlifeAppointPicker extends FrameLayout {

    /**
     * Its value indexes timeRange.enable.
     */
    private NumberPicker mDayPicker;
    /**
     * Its value indexes the range list of the selected day.
     */
    private NumberPicker mHourPicker;
    private String[] mDayValues = null;
    private String[] mHourValues = null;
    private CarlifeBookingService.CarlifeTimeRange timeRange;

    public CarlifeAppointPicker(Context context) {
        super(context);
        // The buy-car layout is reused, so the day and hour wheels are found under its year and
        // month ids.
        View view = inflate(context, R.layout.carlife_buycar_picker, this);
        mDayPicker = (NumberPicker) view.findViewById(R.id.carlife_buycar_year);
        mHourPicker = (NumberPicker) view.findViewById(R.id.carlife_buycar_month);
    }

    public CarlifePeriod getAppointPeriod(){
        // Looks up the slot at (day index, slot index) and copies its start and end. With no range
        // set, or with an index outside the lists, the exception is caught and null is returned.
        try {
            return new CarlifePeriod(timeRange.enable.get(mDayPicker.getValue()).range.get(mHourPicker.getValue()).start,
                    timeRange.enable.get(mDayPicker.getValue()).range.get(mHourPicker.getValue()).end);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String getAppointTime() {
        String time = "";
        try {
            // Joins the displayed day and slot labels with a space. Before a non-empty range is
            // set the arrays are null, so an empty string is returned.
            time = mDayValues[mDayPicker.getValue()] + " " + mHourValues[mHourPicker.getValue()];
        }catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }

    public void setTimeRange(CarlifeBookingService.CarlifeTimeRange timeRange) {
        this.timeRange = timeRange;
        // A null or empty range is still stored but leaves both wheels unchanged.
        if (timeRange != null && CollectionUtils.isNotEmpty(timeRange.enable)){

            mDayValues = new String[timeRange.enable.size()];
            for (int i=0; i<timeRange.enable.size(); i++){
                mDayValues[i] = timeRange.enable.get(i).appointName;
            }
            mDayPicker.setMinValue(0);
            if (mDayValues.length > 1){
                mDayPicker.setMaxValue(mDayValues.length-1);
            }
            mDayPicker.setDisplayedValues(mDayValues);
            mDayPicker.setWrapSelectorWheel(false);
            // On a day change the slot labels are rebuilt from that day's range, and the slot
            // wheel is reset to 0 so that a slot index from the previous day is not carried over.
            mDayPicker.setOnValueChangedListener((picker,oldValue,newValue)->{
                mHourValues = new String[timeRange.enable.get(newValue).range.size()];
                for (int j=0; j<timeRange.enable.get(newValue).range.size(); j++){
                    mHourValues[j] = timeRange.enable.get(newValue).range.get(j).desc;
                }
                mHourPicker.setMinValue(0);
                if (mHourValues.length > 0){
                    mHourPicker.setMaxValue(mHourValues.length - 1);
                }
                mHourPicker.setDisplayedValues(mHourValues);
                mHourPicker.setValue(0);
                mHourPicker.setWrapSelectorWheel(false);
            });
            mDayPicker.setValue(0);

            // The slot wheel for day 0 is filled here directly, using the same steps as the
            // listener.
            mHourValues = new String[timeRange.enable.get(0).range.size()];
            for (int i=0; i<timeRange.enable.get(0).range.size(); i++){
                mHourValues[i] = timeRange.enable.get(0).range.get(i).desc;
            }
            mHourPicker.setMinValue(0);
            if (mHourValues.length > 1){
                mHourPicker.setMaxValue(mHourValues.length - 1);
            }
            mHourPicker.setDisplayedValues(mHourValues);
            mHourPicker.setValue(0);
            mHourPicker.setWrapSelectorWheel(false);

        }
    }

    public int getState() {
        try {
            // Returns the selected slot's enable value. A failed lookup also gives 0, so callers
            // cannot tell it apart from a slot whose flag is 0.
            return timeRange.enable.get(mDayPicker.getValue()).range.get(mHourPicker.getValue()).enable;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
