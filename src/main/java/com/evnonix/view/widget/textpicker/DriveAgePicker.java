/*
 * Shows a NumberPicker, inflated from a layout into this frame, that scrolls through a fixed label
 * array and reports either the chosen label or its index.
 */
package com.evnonix.view.widget.textpicker;

import android.content.Context;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;

public class DriveAgePicker extends FrameLayout {
    private NumberPicker driveAgePicker;
    /**
     * The index doubles as the value: entry 0 is a separate label, and each entry n from 1 to 40
     * holds n with a suffix, giving 41 entries.
     */
    private String[] values = new String[]{"无驾龄", "1年", "2年", "3年", "4年", "5年", "6年",
    		"7年", "8年", "9年", "10年", "11年", "12年", "13年", "14年", "15年", "16年", "17年", "18年", 
    		"19年", "20年", "21年", "22年", "23年", "24年", "25年", "26年", "27年", "28年", "29年", "30年",
    		"31年", "32年", "33年", "34年", "35年", "36年", "37年", "38年", "39年", "40年"};

    public DriveAgePicker(Context context) {
        super(context);
        driveAgePicker = (NumberPicker) inflate(context, R.layout.drive_age_picker, this).findViewById(R.id.drive_age_numberpicker);
        driveAgePicker.setMinValue(0);
        // A range of 0 to values.length - 1 (0 to 40) keeps every picker value a valid array index
        // for the formatter and both getters.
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
