/*
 * Shows the year and month picker in a borderless alert dialog. On yes it passes the year, the
 * 1-based month and the epoch seconds to the listener, when one is set, and then dismisses; on no
 * it only dismisses.
 */
package com.evnonix.carlife.booking.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.evnonix.R;

public class CarlifeBuyCarPickerDialog extends AlertDialog {

    private CarlifeBuyCarPicker picker;
    private ICarlifeBuyTimeListener carlifeBuyTimeListener;

    public CarlifeBuyCarPickerDialog(Context context) {
        super(context);
        picker = new CarlifeBuyCarPicker(context);
        setView(picker, 0, 0, 0, 0);
        getWindow().setBackgroundDrawable(null);
        picker.findViewById(R.id.yes).setOnClickListener((View v) -> {
            if (carlifeBuyTimeListener != null) {
                // The value called mills holds seconds, because getMills divides by 1000.
                carlifeBuyTimeListener.onTime(this, picker.getYear(), picker.getMonth(), picker.getMills());
            }
            dismiss();
        });
        picker.findViewById(R.id.no).setOnClickListener((View v) -> {
            dismiss();
        });

    }

    public void setCarlifeBuyTimeListener(ICarlifeBuyTimeListener carlifeBuyTimeListener) {
        this.carlifeBuyTimeListener = carlifeBuyTimeListener;
    }

    /**
     * Called once for each confirmation, with the dialog that was confirmed.
     */
    public interface ICarlifeBuyTimeListener {

        void onTime(AlertDialog dialog, int year, int month, long mills);

    }
}
