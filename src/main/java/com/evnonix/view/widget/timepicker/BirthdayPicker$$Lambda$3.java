package com.evnonix.view.widget.timepicker;

import com.evnonix.view.widget.datedialog.NumberPicker;

/**
 * Stateless formatter, so one shared instance serves every spinner that uses it.
 */
final class BirthdayPicker$$Lambda$3 implements NumberPicker.Formatter {
    private static final BirthdayPicker$$Lambda$3 instance = new BirthdayPicker$$Lambda$3();

    private BirthdayPicker$$Lambda$3() {
    }

    public static NumberPicker.Formatter lambdaFactory$() {
        return instance;
    }

    @Override
    public final String format(int value) {
        // All formatting is done by BirthdayPicker._lambda$updateSpinners$654.
        return BirthdayPicker._lambda$updateSpinners$654(value);
    }
}
