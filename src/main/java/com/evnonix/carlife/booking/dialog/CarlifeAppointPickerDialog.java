/*
 * Wraps the slot picker in a borderless alert dialog. Its yes button sends the picker's label,
 * period and state to the listener, if one is set, and then closes the dialog; its no button only
 * closes it. The time range is passed straight to the picker.
 */
package com.evnonix.carlife.booking.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.evnonix.R;
import com.evnonix.carlife.api.CarlifeBookingService;
import com.evnonix.carlife.model.CarlifePeriod;

public class CarlifeAppointPickerDialog extends AlertDialog {

    private CarlifeAppointPicker picker;
    private ICarlifeAppointListener listener;

    public CarlifeAppointPickerDialog(Context context) {
        super(context);
        picker = new CarlifeAppointPicker(context);
        setView(picker,0,0,0,0);
        getWindow().setBackgroundDrawable(null);
        picker.findViewById(R.id.yes).setOnClickListener((v)->{
            if (listener != null){
                // Each getter catches its own errors, so with no range set this passes "", null
                // and 0.
                listener.onAppointSet(this, picker.getAppointTime(), picker.getAppointPeriod(), picker.getState());
            }
            dismiss();
        });
        picker.findViewById(R.id.no).setOnClickListener((v)->{
            dismiss();
        });
    }

    public void setAppointListener(ICarlifeAppointListener listener){
        this.listener = listener;
    }

    public void setTimeRange(CarlifeBookingService.CarlifeTimeRange timeRange) {
        picker.setTimeRange(timeRange);
    }

    public interface ICarlifeAppointListener{

        void onAppointSet(AlertDialog dialog, String appoint, CarlifePeriod carlifePeriod, int state);

    }
}
