/*
 * Shows a BirthdayPicker view as the whole body of an AlertDialog, with no spacing around it and
 * no window background. The yes and no views inside the picker's own layout are wired to a confirm
 * path and a cancel path. Confirm reads the picker's date, constellation, number and current time
 * at the moment of the click, hands them to the listener if one is set, then dismisses. Cancel
 * only dismisses.
 */
package com.evnonix.view.widget.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.evnonix.R;

public class BirthdayPickerDialog extends AlertDialog {
    private OnBirthdaySetListener onBirthdaySetListener;
    private BirthdayPicker picker;

    public interface OnBirthdaySetListener {
        void onBirthdaySet(AlertDialog dialog, String date, String constellation, String number, long time);
    }

    public BirthdayPickerDialog(Context context) {
        super(context);
        this.picker = new BirthdayPicker(context);
        // Zero spacing on every side lets the picker fill the dialog edge to edge.
        setView(this.picker, 0, 0, 0, 0);
        getWindow().setBackgroundDrawable(null);
        // The buttons are looked up in the picker's layout, so that layout has to contain views
        // with the ids yes and no or this line fails.
        this.picker.findViewById(R.id.yes).setOnClickListener(ConfirmClick.create(this));
        this.picker.findViewById(R.id.no).setOnClickListener(CancelClick.create(this));
    }

    final void onConfirmClick(View view) {
        // The listener is optional; without one, confirm behaves like cancel and just closes the
        // dialog.
        if (this.onBirthdaySetListener != null) {
            this.onBirthdaySetListener.onBirthdaySet(this, this.picker.getDate(), this.picker.getConstellation(),
                    this.picker.getNumber(), this.picker.getCurrentTime());
        }
        dismiss();
    }

    final void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnBirthdaySetListener(OnBirthdaySetListener onBirthdaySetListener) {
        this.onBirthdaySetListener = onBirthdaySetListener;
    }

    /**
     * Click listener bound to one dialog that forwards to onConfirmClick, the confirm path.
     */
    private static final class ConfirmClick implements View.OnClickListener {
        private final BirthdayPickerDialog dialog;

        private ConfirmClick(BirthdayPickerDialog dialog) {
            this.dialog = dialog;
        }

        public static View.OnClickListener create(BirthdayPickerDialog dialog) {
            return new ConfirmClick(dialog);
        }

        @Override
        public final void onClick(View view) {
            this.dialog.onConfirmClick(view);
        }
    }

    /**
     * Click listener bound to one dialog that forwards to onCancelClick, the cancel path.
     */
    private static final class CancelClick implements View.OnClickListener {
        private final BirthdayPickerDialog dialog;

        private CancelClick(BirthdayPickerDialog dialog) {
            this.dialog = dialog;
        }

        public static View.OnClickListener create(BirthdayPickerDialog dialog) {
            return new CancelClick(dialog);
        }

        @Override
        public final void onClick(View view) {
            this.dialog.onCancelClick(view);
        }
    }
}
