package com.evnonix.custom.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import java.util.Calendar;
import java.util.Date;

import com.evnonix.R;
import com.evnonix.data.CompositeDataNode;
import com.evnonix.data.DataNode;

public class SpecialDatePickerDialog extends AlertDialog {

    private OnDateTimeSetListener mOnDateTimeSetListener;
    private SpecialDatePicker datePicker;
    private OnDateTimePickListener mOnDateTimePickListener;
    /** First hour of the half day that setAmOrPm chose: 0 or 12. */
    private int mHalfDayStart;

    public SpecialDatePickerDialog(Context context) {
        super(context);

        datePicker = new SpecialDatePicker(context);
        setView(datePicker, 0, 0, 0, 0);
        getWindow().setBackgroundDrawable(null);
        // The yes and no buttons are part of the picker's inflated layout, so they are looked up
        // through it.
        datePicker.findViewById(R.id.yes).setOnClickListener(
                (View view) -> {
                    // The listener receives the selected minute node, not a Date. With no listener
                    // set, yes only dismisses.
                    if (mOnDateTimeSetListener != null) {
                        mOnDateTimeSetListener.OnDateTimeSet(SpecialDatePickerDialog.this,
                                datePicker.getSelectedDateNode());
                    }
                    if (mOnDateTimePickListener != null) {
                        mOnDateTimePickListener.OnDateTimeSet(SpecialDatePickerDialog.this,
                                datePicker.getCurrentDateNode().getName() + " "
                                        + datePicker.getCurrentHourNode().getName() + ":"
                                        + datePicker.getCurrentMinuteNode().getName(),
                                datePicker.getSelectedDate().getTime());
                    }
                    dismiss();
                });
        datePicker.findViewById(R.id.no).setOnClickListener((View view) -> dismiss());
    }

    /**
     * Offers today and the next two days with the hours of one half day; see setAmOrPm.
     */
    public SpecialDatePickerDialog(Context context, boolean isAm) {
        this(context);
        setAmOrPm(isAm);
    }

    /**
     * Fills the picker with today and the next two days, each with the hours of the morning (true:
     * 0:00 to 11:50) or of the afternoon (false: 12:00 to 23:50) in ten-minute steps.
     */
    public void setAmOrPm(boolean isAm) {
        mHalfDayStart = isAm ? 0 : 12;
        DataNode<String, DateBuilder.DateValue> dates = new CompositeDataNode<>();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 3; i++) {
            day.set(Calendar.HOUR_OF_DAY, mHalfDayStart);
            day.set(Calendar.MINUTE, 0);
            Date first = day.getTime();
            day.set(Calendar.HOUR_OF_DAY, mHalfDayStart + 11);
            day.set(Calendar.MINUTE, 50);
            Date last = day.getTime();
            // one day from min to max gives a root with that single date node
            dates.addChild(new DateBuilder().setMinuteInterval(10).setMinDate(first).setMaxDate(last)
                    .build().getChild(0));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        setDates(dates);
    }

    /**
     * Selects the dayIndex-th day, the hour (0 to 11) of the half day set by setAmOrPm and the
     * minuteSlot-th ten minutes; slot 6 is the next full hour, and a time past the half day gives
     * its last slot (11:50). Call setAmOrPm first.
     */
    public void setCurrentDate(int dayIndex, int hour, int minuteSlot) {
        DataNode<String, DateBuilder.DateValue> dates = datePicker.getDates();
        DateBuilder.DateValue day = dates.getChild(Math.min(dayIndex, dates.getChildCount() - 1)).getValue();
        int minutes = Math.min(hour * 60 + minuteSlot * 10, 11 * 60 + 50);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day.year, day.month, day.day, mHalfDayStart + minutes / 60, minutes % 60);
        datePicker.setSelectedDate(calendar.getTime());
    }

    /**
     * Call setDates first, because the picker searches the dates given there.
     */
    public void setCurrentDate(Date date) {
        datePicker.setSelectedDate(date);
    }

    public void setDates(DataNode<String, DateBuilder.DateValue> dates) {
        datePicker.setDates(dates);
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener l) {
        mOnDateTimeSetListener = l;
    }

    public void setOnDateTimeSetListener(OnDateTimePickListener l) {
        mOnDateTimePickListener = l;
    }

    /** Gets the picked time as shown ("MM月dd日 HH:mm") and in milliseconds. */
    public interface OnDateTimePickListener {

        void OnDateTimeSet(AlertDialog dialog, String time, long millis);

    }

    public interface OnDateTimeSetListener {

        /**
         * @param date the node selected in the picker
         */
        void OnDateTimeSet(AlertDialog dialog,
                DataNode<String, DateBuilder.DateValue> date);

    }
}
