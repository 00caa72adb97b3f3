/*
 * Hosts a DriveAgePicker as the whole content of an AlertDialog. Its yes button hands the picked
 * label and index to an optional listener and then closes the dialog, while its no button only
 * closes it.
 */
package com.evnonix.view.widget.textpicker;

import android.app.AlertDialog;
import android.content.Context;

import com.evnonix.R;

public class DriveAgePickerDialog extends AlertDialog {
    private DriveAgePicker driveAgePicker;
    private OnDriveAgeSetListener onDriveAgeSetListener;

    public DriveAgePickerDialog(Context context) {
        super(context);
        driveAgePicker = new DriveAgePicker(context);
        setView(driveAgePicker, 0, 0, 0, 0);
        // Clearing the window background leaves only the inflated picker layout drawn.
        getWindow().setBackgroundDrawable(null);
        // The yes and no views are looked up inside the picker's layout, not among the dialog's
        // own buttons, so that layout must contain both ids.
        driveAgePicker.findViewById(R.id.yes).setOnClickListener(v -> {
            if (onDriveAgeSetListener != null) {
                onDriveAgeSetListener.onDriveAgeSet(DriveAgePickerDialog.this, driveAgePicker.getCurrentValue(), driveAgePicker.getDriveAge());
            }
            dismiss();
        });
        driveAgePicker.findViewById(R.id.no).setOnClickListener(v -> dismiss());
    }

    public void setOnDriveAgeSetListener(OnDriveAgeSetListener onDriveAgeSetListener) {
        this.onDriveAgeSetListener = onDriveAgeSetListener;
    }

    public interface OnDriveAgeSetListener {
        void onDriveAgeSet(AlertDialog datePickerDialog, String value, int index);
    }
}
