/*
 * Wraps a PassengerDatePicker in an AlertDialog that appears as a full-width sheet at the bottom
 * of the screen. Callers pass the date tree and a current date through to the picker. The yes
 * button hands the selected minute node to the listener and closes the dialog; the no button only
 * closes it.
 */
package com.evnonix.view.widget.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

import com.evnonix.R;
import com.evnonix.view.data.DataNode;
import com.evnonix.view.widget.timepicker.DateBuilder.DateValue;

import java.util.Date;

public class SpecialDatePickerDialog extends AlertDialog {
    private PassengerDatePicker datePicker;
    private OnDateTimeSetListener mOnDateTimeSetListener;

    public SpecialDatePickerDialog(Context context) {
        super(context);
        datePicker = new PassengerDatePicker(context);
        // Zero spacing on all four sides and a null window background leave only the picker's own
        // layout visible.
        setView(datePicker, 0, 0, 0, 0);
        getWindow().setBackgroundDrawable(null);
        datePicker.findViewById(R.id.yes).setOnClickListener(v -> {
            if (mOnDateTimeSetListener != null) {
                // The listener gets the minute-level node rather than a Date; it is optional, and
                // the dialog closes either way.
                mOnDateTimeSetListener.OnDateTimeSet(SpecialDatePickerDialog.this, datePicker.getSelectedDateNode());
            }
            dismiss();
        });
        datePicker.findViewById(R.id.no).setOnClickListener(v -> {
            dismiss();
        });
    }

    public void setCurrentDate(Date date) {
        // Call after setDates, because the picker reads its current selection and the tree here.
        datePicker.setSelectedDate(date);
    }

    public void setDates(DataNode<String, DateValue> dates) {
        datePicker.setDates(dates);
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener onDateTimeSetListener) {
        this.mOnDateTimeSetListener = onDateTimeSetListener;
    }

    @Override
    public void show() {
        super.show();
        // After super.show(), the window is stretched to full width and content height and pinned
        // to the bottom edge with no margin.
        LayoutParams lp = getWindow().getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        getWindow().setAttributes(lp);
    }

    public interface OnDateTimeSetListener {
        public void OnDateTimeSet(AlertDialog dialog, DataNode<String, DateValue> date);
    }
}
