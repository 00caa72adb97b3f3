/*
 * Puts ProvincePicker in an AlertDialog with no padding and no window background. Confirm passes
 * the trimmed label to the listener, and cancel simply closes the dialog.
 */
package com.evnonix.view.widget.textpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.evnonix.R;

public class ProvincePickerDialog extends AlertDialog {
    private ProvincePicker picker;

    public ProvincePickerDialog(Context context) {
        super(context);
        picker = new ProvincePicker(context);
        setView(picker, 0, 0, 0, 0);
        this.getWindow().setBackgroundDrawable(null);
        // Calls the listener before dismissing, which is the reverse of HomeTownPickerDialog's
        // order. It passes this dialog so the callback knows its source.
        picker.findViewById(R.id.yes).setOnClickListener(v -> {
            if (onProvinceSetListener != null) {
                onProvinceSetListener.onProvinceSet(ProvincePickerDialog.this, picker.getCurrentValue());
            }
            ProvincePickerDialog.this.dismiss();
        });
        // Cancel dismisses without calling the listener.
        picker.findViewById(R.id.no).setOnClickListener(v -> ProvincePickerDialog.this.dismiss());
    }

    public interface OnProvinceSetListener {
        void onProvinceSet(AlertDialog dialog, String value);
    }

    /**
     * Null until set. A confirm click with no listener only closes the dialog.
     */
    private OnProvinceSetListener onProvinceSetListener;

    public void setOnProvinceSetListener(OnProvinceSetListener onProvinceSetListener) {
        this.onProvinceSetListener = onProvinceSetListener;
    }

}
