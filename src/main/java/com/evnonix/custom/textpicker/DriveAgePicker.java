/*
 * Shows one wheel of driving-experience labels and reports the choice both as label text and as
 * its index. The index equals the years shown, with 0 for the first, no-experience entry. The
 * wheel starts at 0 and does not wrap, so it stops at both ends.
 */
package com.evnonix.custom.textpicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;

public class DriveAgePicker extends FrameLayout {

    /**
     * Index i holds the label for i years, so the range is 0 to 40; the wheel's max value comes
     * from this array's length, so adding entries extends the wheel.
     */
    private String[] values = { "无驾龄", "1年", "2年", "3年", "4年", "5年", "6年", "7年", "8年", "9年", "10年", "11年", "12年", "13年", "14年", "15年", "16年", "17年", "18年", "19年", "20年", "21年", "22年", "23年", "24年", "25年", "26年", "27年", "28年", "29年", "30年", "31年", "32年", "33年", "34年", "35年", "36年", "37年", "38年", "39年", "40年" }; 
    private NumberPicker driveAgePicker;
    
    public DriveAgePicker(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.drive_age_picker, this);
        driveAgePicker = (NumberPicker) view.findViewById(R.id.drive_age_numberpicker);
        driveAgePicker.setMinValue(0);
        driveAgePicker.setMaxValue(values.length - 1);
        driveAgePicker.setFormatter(new NumberPicker.Formatter() {
            
            @Override
            public String format(int value) {
                return values[value];
            }
        });
        driveAgePicker.setValue(0);
        driveAgePicker.setWrapSelectorWheel(false);
    }
    
    public String getCurrentValue(){
        return values[driveAgePicker.getValue()];
    }
    
    public int getDriveAge(){
        return driveAgePicker.getValue();
    }

}
