package com.evnonix.view.widget.timepicker;

import com.evnonix.view.widget.datedialog.NumberPicker;

/**
 * Value-change listener bound to one BirthdayPicker; each change goes to that picker's
 * _lambda$new$652 with the same arguments.
 */
final class BirthdayPicker$$Lambda$1 implements NumberPicker.OnValueChangeListener {
    private final BirthdayPicker arg$1;

    private BirthdayPicker$$Lambda$1(BirthdayPicker birthdayPicker) {
        this.arg$1 = birthdayPicker;
    }

    private static NumberPicker.OnValueChangeListener get$Lambda(BirthdayPicker birthdayPicker) {
        return new BirthdayPicker$$Lambda$1(birthdayPicker);
    }

    /**
     * Returns a new listener on every call, so each registration holds its own reference to the
     * picker.
     */
    public static NumberPicker.OnValueChangeListener lambdaFactory$(BirthdayPicker birthdayPicker) {
        return new BirthdayPicker$$Lambda$1(birthdayPicker);
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        this.arg$1._lambda$new$652(numberPicker, oldValue, newValue);
    }
}
