/*
 * Wraps HomeTownPicker in an AlertDialog with no padding and no window background. The confirm and
 * cancel buttons are looked up inside the picker's own layout. The listener is read when confirm
 * is clicked, so it can be set at any time before that.
 */
package com.evnonix.view.widget.textpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.evnonix.R;
import com.evnonix.page.usercenter.model.HomeCityBean;
import com.evnonix.page.usercenter.model.HomeDistrictBean;
import com.evnonix.page.usercenter.model.HomeProvinceBean;

public class HomeTownPickerDialog extends AlertDialog {
    private HomeTownPicker homeTownPicker;

    public HomeTownPickerDialog(Context context) {
        super(context);
        homeTownPicker = new HomeTownPicker(context);
        setView(homeTownPicker, 0, 0, 0, 0);
        // Clears the window's background drawable, so only the picker's layout draws.
        this.getWindow().setBackgroundDrawable(null);
        // Dismisses first, then passes the selection to the listener. The city and the district may
        // be null.
        homeTownPicker.findViewById(R.id.yes).setOnClickListener(v -> {
            HomeTownPickerDialog.this.dismiss();
            if (onHomeTownSetListener != null) {
                onHomeTownSetListener.onHomeTownSetListener(homeTownPicker.getCurrentProvince(), homeTownPicker.getCurrentCity(), homeTownPicker.getCurrentDistrict());
            }
        });
        // Cancel closes the dialog without calling the listener.
        homeTownPicker.findViewById(R.id.no).setOnClickListener(v -> HomeTownPickerDialog.this.dismiss());
    }

    public interface OnHomeTownSetListener {
        void onHomeTownSetListener(HomeProvinceBean currentProvince, HomeCityBean currentCity, HomeDistrictBean currentDistrict);
    }

    /**
     * Null until it is set. The confirm click checks for null before calling it.
     */
    private OnHomeTownSetListener onHomeTownSetListener;

    public void setOnHomeTownSetListener(OnHomeTownSetListener onHomeTownSetListener) {
        this.onHomeTownSetListener = onHomeTownSetListener;
    }
}
