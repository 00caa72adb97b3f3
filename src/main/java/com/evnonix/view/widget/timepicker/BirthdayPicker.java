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

        NumberPicker.OnValueChangeListener listener = UpdateSpinnersOnChange.create(this);
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
        updateSpinners();
    }

    public final void onYearOrMonthChange(NumberPicker picker, int oldVal, int newVal) {
        updateSpinners();
    }

    static String formatMonth(int value) {
        return value + "月";
    }

    static String formatDay(int value) {
        return value + "日";
    }

    private void updateSpinners() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mMonthPicker.setFormatter(MonthFormatter.create());
        // the platform picker moves the value into the new range itself
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setFormatter(DayFormatter.create());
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

    /**
     * Value-change listener bound to one BirthdayPicker; each change goes to that picker's
     * onYearOrMonthChange with the same arguments.
     */
    private static final class UpdateSpinnersOnChange implements NumberPicker.OnValueChangeListener {
        private final BirthdayPicker picker;

        private UpdateSpinnersOnChange(BirthdayPicker birthdayPicker) {
            this.picker = birthdayPicker;
        }

        /**
         * Returns a new listener on every call, so each registration holds its own reference to the
         * picker.
         */
        public static NumberPicker.OnValueChangeListener create(BirthdayPicker birthdayPicker) {
            return new UpdateSpinnersOnChange(birthdayPicker);
        }

        @Override
        public final void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
            this.picker.onYearOrMonthChange(numberPicker, oldValue, newValue);
        }
    }

    /**
     * Stateless formatter, so one shared instance serves every spinner that uses it.
     */
    private static final class MonthFormatter implements NumberPicker.Formatter {
        private static final MonthFormatter instance = new MonthFormatter();

        private MonthFormatter() {
        }

        public static NumberPicker.Formatter create() {
            return instance;
        }

        @Override
        public final String format(int value) {
            // All formatting is done by BirthdayPicker.formatMonth.
            return BirthdayPicker.formatMonth(value);
        }
    }

    /**
     * Stateless formatter, so one shared instance serves every spinner that uses it.
     */
    private static final class DayFormatter implements NumberPicker.Formatter {
        private static final DayFormatter instance = new DayFormatter();

        private DayFormatter() {
        }

        public static NumberPicker.Formatter create() {
            return instance;
        }

        @Override
        public final String format(int value) {
            // All formatting is done by BirthdayPicker.formatDay.
            return BirthdayPicker.formatDay(value);
        }
    }
}
