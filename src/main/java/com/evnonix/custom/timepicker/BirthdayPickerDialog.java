/*
 * Shows a BirthdayPicker in a borderless dialog. The yes button passes the picker's date,
 * constellation and number strings to the listener, if one is set, and then closes the dialog. The
 * no button only closes it.
 */
package com.evnonix.custom.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.evnonix.R;

public class BirthdayPickerDialog extends AlertDialog {
	private BirthdayPicker picker;
	
	private OnBirthdaySetListener onBirthdaySetListener;
	
	public interface OnBirthdaySetListener{
		void onBirthdaySet(AlertDialog dialog, String date, String constellation, String number);
	}

	public BirthdayPickerDialog(Context context) {
		super(context);
		picker = new BirthdayPicker(context);
		setView(picker, 0, 0, 0, 0);
		getWindow().setBackgroundDrawable(null);
		picker.findViewById(R.id.yes).setOnClickListener(
			(View v) -> {
				if (onBirthdaySetListener != null){
					// All three values are read when the click happens, so they reflect the
					// picker's state at the moment yes is pressed.
					onBirthdaySetListener.onBirthdaySet(this, picker.getDate(), picker.getConstellation(), picker.getNumber());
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
	
	public void setOnBirthdaySetListener(OnBirthdaySetListener listener){
		onBirthdaySetListener = listener;
	}
	
	
}
