package com.evnonix.view.widget.datedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * The platform number picker, with listener types that hand over this class, and showValue() to
 * make the shown text follow the formatter.
 */
public class NumberPicker extends android.widget.NumberPicker {
    private android.widget.NumberPicker.Formatter mFormatter;

    public interface Formatter extends android.widget.NumberPicker.Formatter {
    }

    public interface OnValueChangeListener extends android.widget.NumberPicker.OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);

        @Override
        default void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
            onValueChange((NumberPicker) picker, oldVal, newVal);
        }
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFormatter(android.widget.NumberPicker.Formatter formatter) {
        mFormatter = formatter;
        super.setFormatter(formatter);
    }

    /** The platform picker shows the first value unformatted until it is touched; this sets it. */
    public void showValue() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText(mFormatter != null ? mFormatter.format(getValue()) : String.valueOf(getValue()));
            }
        }
    }
}
