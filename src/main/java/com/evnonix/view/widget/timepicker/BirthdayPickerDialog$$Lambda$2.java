package com.evnonix.view.widget.timepicker;

import android.view.View;

/**
 * Click listener bound to one dialog that forwards to _lambda$new$656, the cancel path.
 */
final class BirthdayPickerDialog$$Lambda$2 implements View.OnClickListener {
    private final BirthdayPickerDialog arg$1;

    private BirthdayPickerDialog$$Lambda$2(BirthdayPickerDialog dialog) {
        this.arg$1 = dialog;
    }

    private static View.OnClickListener get$Lambda(BirthdayPickerDialog dialog) {
        return new BirthdayPickerDialog$$Lambda$2(dialog);
    }

    public static View.OnClickListener lambdaFactory$(BirthdayPickerDialog dialog) {
        return new BirthdayPickerDialog$$Lambda$2(dialog);
    }

    @Override
    public final void onClick(View view) {
        this.arg$1._lambda$new$656(view);
    }
}
