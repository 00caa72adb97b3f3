package com.evnonix.view.widget.timepicker;

import android.view.View;

/**
 * Click listener bound to one dialog that forwards to _lambda$new$655, the confirm path.
 */
final class BirthdayPickerDialog$$Lambda$1 implements View.OnClickListener {
    private final BirthdayPickerDialog arg$1;

    private BirthdayPickerDialog$$Lambda$1(BirthdayPickerDialog dialog) {
        this.arg$1 = dialog;
    }

    private static View.OnClickListener get$Lambda(BirthdayPickerDialog dialog) {
        return new BirthdayPickerDialog$$Lambda$1(dialog);
    }

    public static View.OnClickListener lambdaFactory$(BirthdayPickerDialog dialog) {
        return new BirthdayPickerDialog$$Lambda$1(dialog);
    }

    @Override
    public final void onClick(View view) {
        this.arg$1._lambda$new$655(view);
    }
}
