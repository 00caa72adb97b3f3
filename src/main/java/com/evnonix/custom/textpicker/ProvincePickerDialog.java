/*
 * Shows a ProvincePicker in a borderless dialog. The yes button reports the picker's current value
 * to the listener, if one is set, then closes the dialog. The no button only closes it.
 */
package com.evnonix.custom.textpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.evnonix.R;

public class ProvincePickerDialog extends AlertDialog {
	private ProvincePicker picker;
	
	/**
	 * Optional; while it is null, the yes button only dismisses the dialog.
	 */
	private OnProvinceSetListener onProvinceSetListener;
	
	public interface OnProvinceSetListener{
		void onProvinceSet(AlertDialog dialog, String province);
	}

	public ProvincePickerDialog(Context context) {
		super(context);
		picker = new ProvincePicker(context);
		setView(picker, 0, 0, 0, 0);
		// Clears the window background so that only the picker view shows.
		getWindow().setBackgroundDrawable(null);
		picker.findViewById(R.id.yes).setOnClickListener(
			(View v) -> {
				if (onProvinceSetListener != null){
					onProvinceSetListener.onProvinceSet(this, picker.getCurrentValue());
				}
				dismiss();
			}
		);
		picker.findViewById(R.id.no).setOnClickListener(
			(View v) -> {
				dismiss();
			}
		);
	}
	
	public void setOnProvinceSetListener(OnProvinceSetListener listener){
		onProvinceSetListener = listener;
	}
	
	
}
