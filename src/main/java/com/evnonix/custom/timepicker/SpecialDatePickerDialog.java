package com.evnonix.custom.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import java.util.Date;

import com.evnonix.R;
import com.evnonix.data.DataNode;

public class SpecialDatePickerDialog extends AlertDialog {

    private OnDateTimeSetListener mOnDateTimeSetListener;
    private SpecialDatePicker datePicker;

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
                    dismiss();
                });
        datePicker.findViewById(R.id.no).setOnClickListener((View view) -> dismiss());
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

    public interface OnDateTimeSetListener {

        /**
         * @param date the node selected in the picker
         */
        void OnDateTimeSet(AlertDialog dialog,
                DataNode<String, DateBuilder.DateValue> date);

    }
}
