/*
 * A dialog that lets the user pick a time in either the morning or the afternoon of the day the
 * dialog was created, shown on a time-only SpecialDateTimePicker. setAmOrPm builds the picker and
 * wires its buttons, so it must be called before setCurrentTime and before the dialog is shown.
 * The confirm button passes the picked hour and minute to the listener, then closes the dialog.
 */
package com.evnonix.custom.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evnonix.R;
import com.evnonix.utils.TimeUtils;

import java.util.Date;

public class SpecialTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private OnTimeSetListener onTimeSetListener;
    private Date date;
    private SpecialDateTimePicker timePicker;
    private boolean isAm;
    public SpecialTimePickerDialog(Context context) {
        super(context);
        // This fixes the day that setAmOrPm and setCurrentTime use to build the bounds and the
        // times.
        date = new Date();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    public void setAmOrPm(boolean isAmOrPm) {
        isAm = isAmOrPm;
        Date minimumDate;
        Date maximumDate;
        SpecialDateTimePicker.DateTimePickerTimeRange timeRange;
        if (isAm) {
            timeRange = SpecialDateTimePicker.DateTimePickerTimeRange.AM;
            minimumDate = TimeUtils.withHourAndMinute(date, 0, 0);
            // The maximum is 11:50 because that is the last ten-minute step the wheels can show.
            maximumDate = TimeUtils.withHourAndMinute(date, 11, 50);
        } else {
            timeRange = SpecialDateTimePicker.DateTimePickerTimeRange.PM;
            minimumDate = TimeUtils.withHourAndMinute(date, 12, 0);
            maximumDate = TimeUtils.withHourAndMinute(date, 23, 50);
        }
        timePicker = SpecialDateTimePicker.createPicker(getContext(), SpecialDateTimePicker.DateTimePickerMode.Time, timeRange, minimumDate, maximumDate);
        setView(timePicker, 0, 0, 0, 0);
        // The confirm and cancel buttons are part of the picker's inflated layout, so they are
        // looked up on the picker.
        timePicker.findViewById(R.id.yes).setOnClickListener((v)->{
            if (onTimeSetListener != null) {
                Date timePickerDate = timePicker.getDate();
                onTimeSetListener.OnTimeSet(this, TimeUtils.getHour(timePickerDate), TimeUtils.getMinute(timePickerDate));
            }
            SpecialTimePickerDialog.this.dismiss();
        });
        timePicker.findViewById(R.id.no).setOnClickListener((v)->SpecialTimePickerDialog.this.dismiss());

    }

    public void setCurrentTime(int hourOfDay, int minute) {
        // Example: in a PM dialog, 9:25 is clamped to 12:00, and 14:37 becomes 14:30.
        timePicker.setDate(TimeUtils.withHourAndMinute(date, hourOfDay, minute));
    }

    public void setOnTimeSetListener(OnTimeSetListener onTimeSetListener) {
        this.onTimeSetListener = onTimeSetListener;
    }

    public interface OnTimeSetListener{
        void OnTimeSet(AlertDialog dialog, int hourOfDay, int minute);
    }
}
