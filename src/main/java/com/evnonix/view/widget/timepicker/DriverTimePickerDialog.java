/*
 * Wraps the start/end time picker in an alert dialog whose confirm and cancel buttons live inside
 * the picker layout. Confirm reports the four selected values to an optional listener and closes;
 * cancel just closes. The picker becomes the window content only when show is called.
 */
package com.evnonix.view.widget.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;

public class DriverTimePickerDialog extends AlertDialog {

    private DriverTimePicker picker;
    private OnTimeChangedListener onTimeChangedListener;

    public DriverTimePickerDialog(Context context, boolean am) {
        super(context);
        this.picker = new DriverTimePicker(getContext(), am);
        // When no listener is set, confirm still closes the dialog without reporting anything.
        this.picker.findViewById(R.id.yes).setOnClickListener(view -> {
            if (onTimeChangedListener != null) {
                onTimeChangedListener.onChanged(this, picker.getCurrentFromHour(), picker.getCurrentFromMinute(),
                                                picker.getCurrentToHour(), picker.getCurrentToMinute());
            }
            this.dismiss();
        });

        this.picker.findViewById(R.id.no).setOnClickListener(view -> this.dismiss());

        ((TextView) this.picker.findViewById(R.id.title)).setText(am ? "选择上班出发时间" : "选择下班出发时间");
    }

    public void setDefaultValue(int fromH, int fromM, int toH, int toM) {
        this.picker.setDefaultValue(fromH, fromM, toH, toM);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.onTimeChangedListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the picker replaces the default alert content in the window
        // that show creates.
        getWindow().setContentView(this.picker);
    }

    public interface OnTimeChangedListener {
        /**
         * Hours are clock values, 0–23, read from the labels rather than wheel indices.
         */
        void onChanged(DriverTimePickerDialog picker, int fromH, int fromM, int toH, int toM);
    }
}
