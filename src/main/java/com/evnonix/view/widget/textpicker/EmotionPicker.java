/*
 * Works like the age picker but is inflated from a different layout and holds four labels, and the
 * index returned by getDriveAge is the position in that array.
 */
package com.evnonix.view.widget.textpicker;

import android.content.Context;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;

public class EmotionPicker extends FrameLayout {
    private NumberPicker driveAgePicker;
    private String[] values = new String[]{"单身", "恋爱中", "已婚", "保密"};

    public EmotionPicker(Context context) {
        super(context);
        driveAgePicker = (NumberPicker) inflate(context, R.layout.dialog_emotion, this).findViewById(R.id.drive_age_numberpicker);
        driveAgePicker.setMinValue(0);
        // A max of 3 for four labels keeps every picker value a valid index into values.
        driveAgePicker.setMaxValue(values.length - 1);
        driveAgePicker.setFormatter(value -> values[value]);
        driveAgePicker.setValue(0);
        driveAgePicker.setWrapSelectorWheel(false);

    }

    public String getCurrentValue() {
        return values[driveAgePicker.getValue()];
    }
    public int getDriveAge(){
    	return driveAgePicker.getValue();
    }
}
