package com.evnonix.view.widget.timepicker;

import android.content.Context;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels for a birthday, with the yes/no views that BirthdayPickerDialog wires
 * up. The day wheel follows the length of the chosen month.
 */
public class BirthdayPicker extends FrameLayout {
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** First day of the next sign in each month: from January 20 on it is 水瓶座, and so on. */
    private static final int[] CONSTELLATION_EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String ANIMALS = "猴鸡狗猪鼠牛虎兔龙蛇马羊";

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;

    public BirthdayPicker(Context context) {
        super(context);
        inflate(context, R.layout.birthday_picker, this);
        mYearPicker = (NumberPicker) findViewById(R.id.birthday_year);
        mMonthPicker = (NumberPicker) findViewById(R.id.birthday_month);
        mDayPicker = (NumberPicker) findViewById(R.id.birthday_day);

        mYearPicker.setMinValue(1900);
        mYearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        mYearPicker.setValue(1990);
        mYearPicker.setWrapSelectorWheel(false);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mMonthPicker.setValue(1);
        mDayPicker.setMinValue(1);
        mDayPicker.setValue(1);

        NumberPicker.OnValueChangeListener listener = BirthdayPicker$$Lambda$1.lambdaFactory$(this);
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
        updateSpinners();
    }

    public final void _lambda$new$652(NumberPicker picker, int oldVal, int newVal) {
        updateSpinners();
    }

    static String _lambda$updateSpinners$653(int value) {
        return value + "月";
    }

    static String _lambda$updateSpinners$654(int value) {
        return value + "日";
    }

    private void updateSpinners() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mMonthPicker.setFormatter(BirthdayPicker$$Lambda$2.lambdaFactory$());
        // the platform picker moves the value into the new range itself
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setFormatter(BirthdayPicker$$Lambda$3.lambdaFactory$());
    }

    /** For example "1990.01.05". */
    public String getDate() {
        return String.format("%d.%02d.%02d", mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
    }

    public String getConstellation() {
        return getConstellation(mMonthPicker.getValue(), mDayPicker.getValue());
    }

    public static String getConstellation(int month, int day) {
        int index = day < CONSTELLATION_EDGE_DAYS[month - 1] ? month - 1 : month;
        return CONSTELLATIONS[index % 12];
    }

    /** The Chinese zodiac animal of the chosen year (属相), e.g. "马" for 1990. */
    public String getNumber() {
        return String.valueOf(ANIMALS.charAt(mYearPicker.getValue() % 12));
    }

    /** The chosen day at 00:00 local time, in seconds since the epoch. */
    public long getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, mDayPicker.getValue());
        return calendar.getTimeInMillis() / 1000;
    }
}
