/*
 * Shows one non-wrapping wheel of single-character labels and returns the selected label with its
 * padding removed.
 */
package com.evnonix.custom.textpicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;

public class ProvincePicker extends FrameLayout {

    /**
     * The wheel's range is 0 to length - 1, so entries can be added or removed here without
     * changing the setup code.
     */
    private String[] cities = { " 京 ", " 冀 ", " 津 ", " 沪 ", " 粤 ", " 浙 ",
            " 川 ", " 渝 ", " 苏 ", " 鄂 ", " 陕 ", " 黑 ", " 吉 ", " 辽 ", " 蒙 ", " 鲁 ",
            " 晋 ", " 甘 ", " 豫 ", " 皖 ", " 贵 ", " 湘 ", " 赣 ", " 闽 ", " 桂 ", " 云 ",
            " 琼 ", " 宁 ", " 青 ", " 藏 ", " 新 " };
    private NumberPicker picker;

    public ProvincePicker(Context context) {
        super(context);
        // The layout and view id belong to the driving-age picker; this class only relabels that
        // wheel with its own array.
        View view = View.inflate(context, R.layout.drive_age_picker, this);
        picker = (NumberPicker) view.findViewById(R.id.drive_age_numberpicker);
        picker.setMinValue(0);
        picker.setMaxValue(cities.length - 1);
        picker.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                return cities[value];
            }
        });
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    public String getCurrentValue() {
        // 返回时去掉首尾的空格,比如返回“京”，而不是“ 京 ”
        return cities[picker.getValue()].trim();
    }

}
