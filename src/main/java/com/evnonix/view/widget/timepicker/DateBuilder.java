/*
 * Builds a three-level tree of date, hour and minute nodes that covers every selectable moment
 * from the min date to the max date, stepping by the configured day, hour and minute intervals.
 * build walks the days, addHourNodes fills each day and addMinuteNodes fills each hour. Each node
 * gets its label from the presenter and its value from a DateValue. All steps share one static
 * Calendar, and each step sets that calendar again before reading it, because node creation and
 * DateValue.convert move it. Setters chain and take effect at the next build; subclasses can
 * override the build hooks and node factories.
 */
package com.evnonix.view.widget.timepicker;

import com.evnonix.utils.TimeUtils;
import com.evnonix.view.data.CompositeDataNode;
import com.evnonix.view.data.DataNode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateBuilder {
    /**
     * One Calendar is shared by every DateBuilder and by DateValue, so any read must follow its
     * own set, since another call may have moved it.
     */
    private static Calendar mCalendar;
    private int mDateInterval;
    private IDatePresenter mDatePresenter;
    private int mHourInterval;
    private Date mMaxDate;
    private Date mMinDate;
    private int mMinuteInterval;

    public interface IDatePresenter {
        String getDateString(Date date);

        String getHourString(Date date);

        String getMinuteString(Date date);
    }

    public static class SimpleDatePresenter implements IDatePresenter {
        /**
         * One formatter serves all three methods, so each method applies its own pattern first,
         * replacing whatever pattern the previous call left.
         */
        private SimpleDateFormat format = new SimpleDateFormat();

        @Override
        public String getDateString(Date day) {
            this.format.applyPattern("MM月dd日");
            return this.format.format(day);
        }

        @Override
        public String getHourString(Date hour) {
            this.format.applyPattern("HH");
            return this.format.format(hour) + "时";
        }

        @Override
        public String getMinuteString(Date minute) {
            this.format.applyPattern("mm");
            return this.format.format(minute) + "分";
        }
    }

    public static class DateValue {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;

        public DateValue() {
        }

        public DateValue(int year, int month, int day) {
            this(year, month, day, 0);
        }

        public DateValue(int year, int month, int day, int hour) {
            this(year, month, day, hour, 0);
        }

        public DateValue(int year, int month, int day, int hour, int minute) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
        }

        public static DateValue convert(Calendar calendar) {
            // MONTH is zero-based.
            return new DateValue(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }

        public static DateValue convert(Date date) {
            DateBuilder.getCalendar().setTime(date);
            return convert(DateBuilder.getCalendar());
        }

        /**
         * Only year, month and day are compared; hour and minute are ignored, and null gives
         * false.
         */
        public boolean equalDate(DateValue other) {
            return other != null && this.year == other.year && this.month == other.month && this.day == other.day;
        }

        public boolean equalHour(DateValue other) {
            return other != null && equalDate(other) && this.hour == other.hour;
        }

        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (o != null && o instanceof DateValue) {
                DateValue other = (DateValue) o;
                // Full equality needs all five fields to match, down to the minute.
                if (equalHour(other) && this.minute == other.minute) {
                    equal = true;
                }
            }
            return equal;
        }

        public Date getDate() {
            // Builds the Date through the shared calendar, which moves that calendar's time.
            DateBuilder.getCalendar().set(this.year, this.month, this.day, this.hour, this.minute);
            return DateBuilder.getCalendar().getTime();
        }
    }

    static Calendar getCalendar() {
        // The calendar is created lazily in the default locale and then reused.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance(Locale.getDefault());
        }
        return mCalendar;
    }

    /**
     * Default upper bound: two days after now at 23:59, for example Mon 14:35 gives Wed 23:59.
     */
    public static Date getDefaultMaxDate() {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(TimeUtils.now());
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        return calendar.getTime();
    }

    public static Date getDefaultMinDate() {
        // Default lower bound is the current instant.
        getCalendar().setTimeInMillis(TimeUtils.now());
        return getCalendar().getTime();
    }

    public DateBuilder() {
        this.mDatePresenter = null;
        // Makes sure the shared calendar exists, because build and the add methods use mCalendar
        // directly.
        getCalendar();
        setDefault();
    }

    private void setDefault() {
        this.mDatePresenter = new SimpleDatePresenter();
        this.mMinDate = getDefaultMinDate();
        this.mMaxDate = getDefaultMaxDate();
        this.mDateInterval = 1;
        this.mHourInterval = 1;
        // Defaults give every day, every hour, and every ten minutes.
        this.mMinuteInterval = 10;
    }

    private void checkDateValiate() {
        // Equal min and max pass; only a max before the min throws.
        if (this.mMaxDate.before(this.mMinDate)) {
            throw new RuntimeException("最大允许选择的日期不能小于最小允许选择的日期");
        }
    }

    /**
     * Hooks get the root before and after it is filled; both do nothing by default.
     */
    protected void beforeBuild(DataNode<String, DateValue> rootNode) {
    }

    protected void afterBuild(DataNode<String, DateValue> rootNode) {
    }

    public DataNode<String, DateValue> build() {
        checkDateValiate();
        DataNode<String, DateValue> root = new CompositeDataNode<>();
        beforeBuild(root);
        mCalendar.setTime(this.mMaxDate);
        // The max is converted once so that each day can be compared against it.
        DateValue maxDateValue = DateValue.convert(mCalendar);
        mCalendar.setTime(this.mMinDate);
        Date date = mCalendar.getTime();
        while (true) {
            if (date.before(this.mMaxDate) || date.equals(this.mMaxDate)) {
                // The day node is labelled and valued at midnight, so its DateValue is compared
                // only on its date.
                mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                mCalendar.set(Calendar.MINUTE, 0);
                DataNode<String, DateValue> day = createDateNode(mCalendar.getTime());
                root.addChild(day);
                // Restores the real time of date, because the node was built at midnight. On the
                // first day that time is the min's time; on later days it is 00:00.
                mCalendar.setTime(date);
                DateValue dateBegin = DateValue.convert(mCalendar);
                mCalendar.set(Calendar.HOUR_OF_DAY, 23);
                mCalendar.set(Calendar.MINUTE, 59);
                DateValue dateEnd = DateValue.convert(mCalendar);
                // the last day ends at the max date's time instead of 23:59
                if (day.getValue().equalDate(maxDateValue)) {
                    dateEnd.hour = maxDateValue.hour;
                    dateEnd.minute = maxDateValue.minute;
                }
                addHourNodes(day, dateBegin, dateEnd);
                mCalendar.setTime(date);
                // The next day is computed from date, not from the moved calendar. For example,
                // min Mon 14:35, max Wed 23:59 and interval 1 give Mon from 14:35, full Tue, full
                // Wed, and then Thu 00:00 is past max and ends the loop.
                mCalendar.add(Calendar.DAY_OF_MONTH, this.mDateInterval);
                mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                mCalendar.set(Calendar.MINUTE, 0);
                date = mCalendar.getTime();
            } else {
                afterBuild(root);
                return root;
            }
        }
    }

    /**
     * Both bounds must fall on the same day, otherwise IllegalArgumentException; intervals serve
     * as divisors and steps, so they are expected to be positive.
     */
    protected void addHourNodes(DataNode<String, DateValue> day, DateValue beginHour, DateValue endHour) {
        if (beginHour.equalDate(endHour)) {
            // Counts the hour slots, for example begin 14, end 23 and interval 3 give ceil(10/3)=4
            // slots: 14, 17, 20, 23.
            double size = Math.ceil(((double) ((endHour.hour + 1) - beginHour.hour)) / ((double) this.mHourInterval));
            for (int j = 0; j < size; j++) {
                int ih = beginHour.hour + (this.mHourInterval * j);
                mCalendar.set(beginHour.year, beginHour.month, beginHour.day, ih, 0);
                DataNode<String, DateValue> hour = createHourNode(mCalendar.getTime());
                day.addChild(hour);
                // createHourNode moved the calendar to ih:00, so the minute is set again before
                // each conversion.
                mCalendar.set(Calendar.MINUTE, 0);
                DateValue minuteBegin = DateValue.convert(mCalendar);
                mCalendar.set(Calendar.MINUTE, 59);
                DateValue minuteEnd = DateValue.convert(mCalendar);
                // The first hour starts at begin's minute and the hour equal to end's hour stops
                // at end's minute. If the step skips end's hour (14..23 by 4 gives 14, 18, 22),
                // every later hour runs to :59.
                if (hour.getValue().hour == beginHour.hour) {
                    minuteBegin.minute = beginHour.minute;
                }
                if (hour.getValue().hour == endHour.hour) {
                    minuteEnd.minute = endHour.minute;
                }
                addMinuteNodes(hour, minuteBegin, minuteEnd);
            }
            return;
        }
        throw new IllegalArgumentException("参数beginHour和endHour不是同一天的时间");
    }

    protected void addMinuteNodes(DataNode<String, DateValue> hour, DateValue beginMinute, DateValue endMinute) {
        if (beginMinute.equalHour(endMinute)) {
            // Counts the minute slots, for example 35..59 with interval 10 gives ceil(25/10)=3
            // slots: 35, 45, 55.
            double size = Math.ceil(((double) (1 + (endMinute.minute - beginMinute.minute))) / ((double) this.mMinuteInterval));
            for (int i = 0; i < size; i++) {
                int minute = beginMinute.minute + (this.mMinuteInterval * i);
                // The full time is set on every pass because createMinuteNode's conversion moves
                // the shared calendar.
                mCalendar.set(beginMinute.year, beginMinute.month, beginMinute.day, beginMinute.hour, minute);
                hour.addChild(createMinuteNode(mCalendar.getTime()));
            }
            return;
        }
        throw new IllegalArgumentException("参数beginMinute和endMinute不是同一个小时的时间");
    }

    /**
     * Date and hour nodes are composite so they can hold children; minute nodes are plain leaves.
     */
    protected DataNode<String, DateValue> createDateNode(Date day) {
        return new CompositeDataNode<>(this.mDatePresenter.getDateString(day), DateValue.convert(day));
    }

    protected DataNode<String, DateValue> createHourNode(Date hour) {
        return new CompositeDataNode<>(this.mDatePresenter.getHourString(hour), DateValue.convert(hour));
    }

    protected DataNode<String, DateValue> createMinuteNode(Date minute) {
        return new DataNode<>(this.mDatePresenter.getMinuteString(minute), DateValue.convert(minute));
    }

    public Date getMinDate() {
        return this.mMinDate;
    }

    /**
     * The range is not checked here; build checks that max is not before min.
     */
    public DateBuilder setMinDate(Date minDate) {
        this.mMinDate = minDate;
        return this;
    }

    public Date getMaxDate() {
        return this.mMaxDate;
    }

    public DateBuilder setMaxDate(Date maxDate) {
        this.mMaxDate = maxDate;
        return this;
    }

    public int getDateInterval() {
        return this.mDateInterval;
    }

    public DateBuilder setDateInterval(int dateInterval) {
        this.mDateInterval = dateInterval;
        return this;
    }

    public int getHourInterval() {
        return this.mHourInterval;
    }

    public DateBuilder setHourInterval(int hourInterval) {
        this.mHourInterval = hourInterval;
        return this;
    }

    public int getMinuteInterval() {
        return this.mMinuteInterval;
    }

    public DateBuilder setMinuteInterval(int minuteInterval) {
        this.mMinuteInterval = minuteInterval;
        return this;
    }

    public IDatePresenter getDatePresenter() {
        return this.mDatePresenter;
    }

    public DateBuilder setDatePresenter(IDatePresenter datePresenter) {
        this.mDatePresenter = datePresenter;
        return this;
    }
}
