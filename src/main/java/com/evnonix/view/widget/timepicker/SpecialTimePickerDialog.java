/*
 * Shows a dialog hosting a Time-mode picker limited to one half of the day in the date field, and
 * reports the chosen hour and minute. setAmOrPm builds the picker and wires its yes and no
 * buttons. It must run before setCurrentTime, which uses the picker it creates. Yes passes the
 * picker's hour and minute to the listener when one is set, and both buttons dismiss the dialog.
 */
package com.evnonix.view.widget.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evnonix.R;
import com.evnonix.utils.DateUtils;

import java.util.Date;

public class SpecialTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private SpecialDateTimePicker timePicker;
    private boolean isAm;
    /**
     * Serves as the base day for both bounds and for setCurrentTime, so the picker's day wheel
     * holds a single day.
     */
    private Date date = new Date();
    private OnTimeSetListener onTimeSetListener;

    public SpecialTimePickerDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    public void setAmOrPm(boolean isAm) {
        this.isAm = isAm;
        SpecialDateTimePicker.DateTimePickerTimeRange timeRange;
        Date startDate;
        Date endDate;
        if (isAm) {
            timeRange = SpecialDateTimePicker.DateTimePickerTimeRange.AM;
            startDate = DateUtils.withTime(date, 0, 0);
            // 11:50 is the last ten-minute slot of the morning and matches the top of the AM hour
            // and minute wheels.
            endDate = DateUtils.withTime(date, 11, 50);
        } else {
            timeRange = SpecialDateTimePicker.DateTimePickerTimeRange.PM;
            startDate = DateUtils.withTime(date, 12, 0);
            endDate = DateUtils.withTime(date, 23, 50);
        }
        timePicker = SpecialDateTimePicker.createPicker(getContext(), SpecialDateTimePicker.DateTimePickerMode.Time, timeRange,
                startDate, endDate);
        // Each call builds a new picker and replaces the dialog's view with it.
        setView(timePicker, 0, 0, 0, 0);
        timePicker.findViewById(R.id.yes).setOnClickListener(v -> {
            if (onTimeSetListener != null) {
                Date resultDate = timePicker.getDate();
                onTimeSetListener.OnTimeSet(SpecialTimePickerDialog.this, DateUtils.getHourOfDay(resultDate),
                        DateUtils.getMinuteOfHour(resultDate));
            }
            // 关闭对话框
            SpecialTimePickerDialog.this.dismiss();
        });
        timePicker.findViewById(R.id.no).setOnClickListener(v -> {
            // 关闭
            SpecialTimePickerDialog.this.dismiss();
        });
    }

    public void setCurrentTime(int hourOfDay, int minute) {
        // Times outside the chosen half are clamped and minutes round down to a slot. For example,
        // 14:05 in AM mode exceeds 11:50 and becomes 11:50.
        timePicker.setDate(DateUtils.withTime(date, hourOfDay, minute));
    }

    public void setOnTimeSetListener(OnTimeSetListener onTimeSetListener) {
        this.onTimeSetListener = onTimeSetListener;
    }

    public interface OnTimeSetListener {
        void OnTimeSet(AlertDialog dialog, int hour, int minute);
    }
}
