/*
 * A year wheel and a month wheel pick a purchase month that is no later than the current one. init
 * sets the date bounds, and the constructor then configures both wheels from them. Any year change
 * resets the month wheel's range. getMills turns the choice into a timestamp.
 */
package com.evnonix.carlife.booking.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class CarlifeBuyCarPicker extends FrameLayout {

    private NumberPicker mYearPicker;
    NumberPicker mMonthPicker;
    Calendar mMaxDate;
    private Calendar mMinDate;


    public CarlifeBuyCarPicker(Context context) {
        super(context);
        View view = inflate(context, R.layout.carlife_buycar_picker, this);
        mYearPicker = (NumberPicker) view.findViewById(R.id.carlife_buycar_year);
        mMonthPicker = (NumberPicker) view.findViewById(R.id.carlife_buycar_month);

        init();

        // Years run from 1900 (mMinDate) to the current year (mMaxDate), starting on the current
        // year.
        mYearPicker.setMinValue(mMinDate.get(Calendar.YEAR));
        mYearPicker.setMaxValue(mMaxDate.get(Calendar.YEAR));
        mYearPicker.setWrapSelectorWheel(false);
        // Shows each year number followed by a unit suffix.
        mYearPicker.setFormatter((int value) -> {
            return value+"年";
        });
        mYearPicker.setValue(mMaxDate.get(Calendar.YEAR));
        mYearPicker.showValue();
        mMonthPicker.setMinValue(1);
        // Calendar months are 0-based, so in May (MONTH 4) the wheel runs from 1 to 5.
        mMonthPicker.setMaxValue(mMaxDate.get(Calendar.MONTH)+1);
        mMonthPicker.setWrapSelectorWheel(false);
        mMonthPicker.setFormatter((int value) -> {
            return String.format("%d月", value);
        });
        mMonthPicker.setValue(0);
        mMonthPicker.showValue();
        // In the current year only months up to the current one can be picked
        mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == mMaxDate.get(Calendar.YEAR)) {
                    mMonthPicker.setMinValue(1);
                    mMonthPicker.setMaxValue(mMaxDate.get(Calendar.MONTH) + 1);
                    mMonthPicker.setWrapSelectorWheel(false);
                    mMonthPicker.setFormatter((int value) -> {
                        return String.format("%d月", value);
                    });
                    mMonthPicker.setValue(0);
                } else {
                    mMonthPicker.setMinValue(1);
                    mMonthPicker.setMaxValue(12);
                    mMonthPicker.setWrapSelectorWheel(false);
                    mMonthPicker.setFormatter((int value) -> {
                        return String.format("%d月", value);
                    });
                    mMonthPicker.setValue(0);
                }
            }
        });
    }

    private Calendar getCalendarForLocale(Calendar oldCalendar, Locale locale) {
        // Returns a calendar for the given locale; it keeps the old calendar's instant when one is
        // passed, and otherwise holds the current time.
        final Calendar newCalendar;
        if (oldCalendar == null) {
            newCalendar = Calendar.getInstance(locale);
        } else {
            final long currentTimeMillis = oldCalendar.getTimeInMillis();
            newCalendar = Calendar.getInstance(locale);
            newCalendar.setTimeInMillis(currentTimeMillis);
        }
        return newCalendar;
    }

    private void init() {
        // Both fields are null on the first call, so each starts as now. Only the year is then
        // changed, which makes mMinDate today's date in 1900 and leaves mMaxDate at now.
        mMinDate = getCalendarForLocale(mMinDate, Locale.getDefault());
        mMinDate.set(Calendar.YEAR, 1900);
        mMaxDate = getCalendarForLocale(mMaxDate, Locale.getDefault());
        mMaxDate.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
    }

    // Returns the selected year and month in seconds since the epoch
    public long getMills(){
        Calendar calendar = Calendar.getInstance();
        // The day is pinned to 1 before the year and month change so that, for example, the 31st
        // cannot roll over into the next month when a 30-day month is set. The saved day is put
        // back below.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, getYear());
        // The picker month is 1-based and Calendar's is 0-based, so picking 5 sets 4. Day (capped at
        // the month's length) and time of day keep now's values.
        calendar.set(Calendar.MONTH, getMonth()-1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Integer division drops the milliseconds, so the result is whole seconds.
        return calendar.getTimeInMillis()/1000;
    }

    public int getMonth(){
        // Gives the month as shown, 1-based.
        return mMonthPicker.getValue();
    }

    public int getYear(){
        return mYearPicker.getValue();
    }

}
