/*
 * Wraps the driving-experience picker in an alert dialog whose confirm and cancel buttons are
 * found in the picker's own layout. Confirm passes the selected label and its index to the
 * registered listener, then closes; cancel only closes.
 */
package com.evnonix.custom.textpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evnonix.R;

public class DriveAgePickerDialog extends AlertDialog {

    public interface OnDriveAgeSetListener {
        /**
         * mode receives the label text, and driveAge its index, which is 3 when the label for 3
         * years is selected.
         */
        void onDriveAgeSet(AlertDialog dialog, String mode,int driveAge);
    }

    private DriveAgePicker driveAgePicker;

    private OnDriveAgeSetListener onDriveAgeSetListener;

    public DriveAgePickerDialog(Context context) {
        super(context);
        driveAgePicker = new DriveAgePicker(context);
        this.setView(driveAgePicker, 0, 0, 0, 0);

        Window window = getWindow();
        // Clearing the window background leaves only the picker layout's own drawing visible.
        window.setBackgroundDrawable(null);
        
        driveAgePicker.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With no listener set, confirm still dismisses the dialog.
                if(onDriveAgeSetListener != null){
                    onDriveAgeSetListener.onDriveAgeSet(DriveAgePickerDialog.this, driveAgePicker.getCurrentValue(),driveAgePicker.getDriveAge());
                }
                dismiss();
            }
        });
        
        driveAgePicker.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    public void setOnDriveAgeSetListener(OnDriveAgeSetListener onDriveAgeSetListener){
        this.onDriveAgeSetListener = onDriveAgeSetListener;
    }

}
