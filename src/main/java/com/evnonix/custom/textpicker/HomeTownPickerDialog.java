/*
 * Places the province, city and district picker in an alert dialog whose confirm and cancel
 * buttons are found in the picker's layout. Confirm closes the dialog and then hands the three
 * selected beans to the listener, if one is set; cancel only closes.
 */
package com.evnonix.custom.textpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evnonix.R;
import com.evnonix.usercenter.model.HomeCityBean;
import com.evnonix.usercenter.model.HomeDistrictBean;
import com.evnonix.usercenter.model.HomeProvinceBean;

public class HomeTownPickerDialog extends AlertDialog {

    public interface OnHomeTownSetListener {
        /**
         * Receives the picker's current selection; any of the three may be null if the picker's
         * data was empty, and the city and district also for a province without cities or a city
         * without districts.
         */
        void onHomeTownSetListener(HomeProvinceBean province, HomeCityBean city, HomeDistrictBean district);
    }

    private HomeTownPicker homeTownPicker;

    private OnHomeTownSetListener onHomeTownSetListener;

    public HomeTownPickerDialog(Context context) {
        super(context);
        homeTownPicker = new HomeTownPicker(context);
        // Zero spacing on all four sides lets the picker fill the dialog's view area.
        this.setView(homeTownPicker, 0, 0, 0, 0);

        Window window = getWindow();
        // Removing the window background leaves the picker layout to supply the dialog's look.
        window.setBackgroundDrawable(null);

        homeTownPicker.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first does not lose the selection, because the getters below read
                // picker fields that dismissing does not clear.
                dismiss();
                if (onHomeTownSetListener != null) {
                    onHomeTownSetListener.onHomeTownSetListener(homeTownPicker.getCurrentProvince(), homeTownPicker.getCurrentCity(),
                            homeTownPicker.getCurrentDistrict());
                }
            }
        });

        homeTownPicker.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnHomeTownSetListener(OnHomeTownSetListener onHomeTownSetListener) {
        this.onHomeTownSetListener = onHomeTownSetListener;
    }

}
