/*
 * Shows one wheel over a fixed array of labels. getCurrentValue returns the label at the wheel's
 * current index with its padding trimmed off.
 */
package com.evnonix.view.widget.textpicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;

public class ProvincePicker extends FrameLayout {

    /**
     * 31 entries, each padded with a space on both sides, so the wheel's range is 0 to 30.
     */
    private String[] cities = new String[]{" 京 ", " 冀 ", " 津 ", " 沪 ", " 粤 ", " 浙 ", " 川 ", " 渝 ", " 苏 ", " 鄂 ", " 陕 ", " 黑 ", " 吉 ", " 辽 ", " 蒙 ", " 鲁 ", " 晋 ", " 甘 ", " 豫 ", " 皖 ", " 贵 ", " 湘 ", " 赣 ", " 闽 ", " 桂 ", " 云 ", " 琼 ", " 宁 ", " 青 ", " 藏 ", " 新 "};
    private NumberPicker picker;

    public ProvincePicker(Context context) {
        super(context);
        // Inflates the drive_age_picker layout and uses its wheel to show these labels.
        View view = View.inflate(context, R.layout.drive_age_picker, this);
        picker = (NumberPicker) view.findViewById(R.id.drive_age_numberpicker);
        picker.setMinValue(0);
        picker.setMaxValue(cities.length - 1);
        picker.setFormatter(position -> cities[position]);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    public String getCurrentValue() {
        // Trims the padding so callers get the bare label.
        return cities[picker.getValue()].trim();
    }
}
