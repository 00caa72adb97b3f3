/*
 * Adapts a BirthdayPicker into a NumberPicker value-change listener. Outside callers can obtain
 * one only through create, which goes through the private factory to the private constructor.
 */
package com.evnonix.custom.timepicker;

import com.evnonix.view.widget.datedialog.NumberPicker;
import com.evnonix.view.widget.timepicker.BirthdayPicker;

/**
 * Value-change listener that passes every change, with its picker, old and new values, straight to
 * BirthdayPicker.onYearOrMonthChange.
 */
final class BirthdayPickerValueListener
		implements NumberPicker.OnValueChangeListener {
	/**
	 * The picker that receives every forwarded change; it is fixed at construction.
	 */
	private final BirthdayPicker picker;

	private BirthdayPickerValueListener(BirthdayPicker picker) {
		this.picker = picker;
	}

	private static NumberPicker.OnValueChangeListener newInstance(BirthdayPicker picker) {
		return new BirthdayPickerValueListener(picker);
	}

	/**
	 * Typed as the listener interface, so callers see only onValueChange.
	 */
	public static NumberPicker.OnValueChangeListener create(BirthdayPicker picker) {
		return newInstance(picker);
	}

	@Override
	public final void onValueChange(NumberPicker view, int oldVal, int newVal) {
		picker.onYearOrMonthChange(view, oldVal, newVal);
	}
}
