/*
 * Shows a three-level tree of dates, hours and minutes as three cascading number pickers. Each
 * picker's value is a child index, and its formatter shows that child's name. setDates fills the
 * tree and resets every picker to its first entry. Changing a picker rebuilds the ranges of the
 * pickers below it. The last chosen hour and minute values are remembered, so a new branch keeps
 * them when it has them and otherwise falls back to its first entry.
 */
package com.evnonix.custom.timepicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.view.widget.datedialog.NumberPicker;
import com.evnonix.data.DataNode;

import java.util.Date;

public class SpecialDatePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {

    /**
     * Root whose children are date nodes, which hold hour nodes, which hold minute nodes; setDates
     * must fill it before any getter or setSelectedDate is used.
     */
    private DataNode<String, DateBuilder.DateValue> mDates;
    private NumberPicker mDatePicker;
    private OnDateSelectedListener mDateSelectedListener = null;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    /**
     * Hour and minute values, not picker indexes, of the last stored selection; they are used to
     * keep the time when an upper picker changes.
     */
    private int mCurrHour;
    private int mCurrMinute;

    public SpecialDatePicker(Context context) {
        super(context);
        initView();
    }

    /**
     * Linear search for the first child with the given hour; returns -1 when none matches or the
     * node is null. For hours 9, 10 and 11, asking for hour 10 gives 1.
     */
    private int getHourIndex(DataNode<String, DateBuilder.DateValue> dateNode, int hour) {
        if (dateNode != null) {
            int childCount = dateNode.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                DataNode<String, DateBuilder.DateValue> hourNode = dateNode.getChild(i);
                DateBuilder.DateValue value = hourNode.getValue();

                if (value.hour == hour) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    private int getMinuteIndex(DataNode<String, DateBuilder.DateValue> hourNode, int minute) {
        if (hourNode != null) {
            int childCount = hourNode.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                DataNode<String, DateBuilder.DateValue> minuteNode = hourNode.getChild(i);
                DateBuilder.DateValue value = minuteNode.getValue();

                if (value.minute == minute) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.special_date_picker_dialog, this);
        mDatePicker = (NumberPicker) view.findViewById(R.id.special_date_year);
        mHourPicker = (NumberPicker) view.findViewById(R.id.special_date_hour);
        mMinutePicker = (NumberPicker) view.findViewById(R.id.special_date_minute);

        mDatePicker.setOnValueChangedListener(this);
        mHourPicker.setOnValueChangedListener(this);
        mMinutePicker.setOnValueChangedListener(this);
    }

    private void setDateField(DataNode<String, DateBuilder.DateValue> dates) {
        int count = dates == null ? 0 : dates.getChildCount();

        // The formatter is cleared before the range changes, so the formatter bound to the old
        // list is not in place while min and max move; a null or empty list gives a maximum of -1.
        mDatePicker.setFormatter(null);
        mDatePicker.setMinValue(0);
        mDatePicker.setMaxValue(count - 1);
        mDatePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            @SuppressWarnings("unchecked")
            public String format(int value) {
                return dates.getChild(value).getName();
            }
        });
    }

    private void setHourField(DataNode<String, DateBuilder.DateValue> dateNode) {
        int count = dateNode == null ? 0 : dateNode.getChildCount();

        mHourPicker.setFormatter(null);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(count - 1);
        mHourPicker.setFormatter(new NumberPicker.Formatter() {

            @Override
            @SuppressWarnings("unchecked")
            public String format(int value) {
                return dateNode.getChild(value).getName();
            }
        });
    }

    private void setMinuteField(DataNode<String, DateBuilder.DateValue> dateNode) {
        int count = dateNode == null ? 0 : dateNode.getChildCount();

        mMinutePicker.setFormatter(null);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(count - 1);
        mMinutePicker.setFormatter(new NumberPicker.Formatter() {

            @Override
            @SuppressWarnings("unchecked")
            public String format(int value) {
                return dateNode.getChild(value).getName();
            }
        });
    }

    /**
     * Reads the hour and minute of the current nodes, so it must run only after all three pickers
     * point at valid children.
     */
    private void storeCurrent() {
        mCurrHour = getCurrentHourNode().getValue().hour;
        mCurrMinute = getCurrentMinuteNode().getValue().minute;
    }

    /**
     * Rebuilds the hour range for the current date and selects the given hour if that date has it,
     * otherwise the first hour; returns whether it was found.
     */
    private boolean updateHours(int hour) {
        boolean valueExist = false;

        setHourField(getCurrentDateNode());
        int hourIndex = getHourIndex(getCurrentDateNode(), hour);

        if (hourIndex < 0) {
            mHourPicker.setValue(0);
        } else {
            mHourPicker.setValue(hourIndex);
            valueExist = true;
        }
        return valueExist;
    }

    private boolean updateMinutes(int minute) {
        boolean valueExist = false;

        setMinuteField(getCurrentHourNode());
        int minuteIndex = getMinuteIndex(getCurrentHourNode(), minute);

        if (minuteIndex < 0) {
            mMinutePicker.setValue(0);
        } else {
            mMinutePicker.setValue(minuteIndex);
            valueExist = true;
        }
        return valueExist;
    }

    /**
     * Each current-node getter follows the index of the picker above it, so the three agree only
     * after the lower fields are rebuilt.
     */
    public DataNode<String, DateBuilder.DateValue> getCurrentDateNode() {
        return mDates.getChild(mDatePicker.getValue());
    }

    public DataNode<String, DateBuilder.DateValue> getCurrentHourNode() {
        return getCurrentDateNode().getChild(mHourPicker.getValue());
    }

    public DataNode<String, DateBuilder.DateValue> getCurrentMinuteNode() {
        return getCurrentHourNode().getChild(mMinutePicker.getValue());
    }

    public DataNode<String, DateBuilder.DateValue> getDates() {
        return mDates;
    }

    public Date getSelectedDate() {
        return getSelectedDateValue().getDate();
    }

    public DataNode<String, DateBuilder.DateValue> getSelectedDateNode() {
        return getCurrentMinuteNode();
    }

    public DateBuilder.DateValue getSelectedDateValue() {
        return getSelectedDateNode().getValue();
    }

    @Override
    public void onValueChange(NumberPicker picker, int last, int curr) {
        // Hours are rebuilt before minutes because the minute list comes from the newly selected
        // hour node. Example: with 14:30 stored, a date whose hours start at 15 selects 15, then
        // looks for minute 30 under 15, and storeCurrent records 15.
        if (picker == mDatePicker) {
            updateHours(mCurrHour);
            updateMinutes(mCurrMinute);
            storeCurrent();
        } else if (picker == mHourPicker) {
            updateMinutes(mCurrMinute);
            storeCurrent();
        } else if (picker == mMinutePicker) {
            storeCurrent();
        }
    }

    /**
     * Resets top-down: each field is built from the node selected above it, so each value must be
     * set to 0 before the next level is read.
     */
    public void setDates(DataNode<String, DateBuilder.DateValue> dates) {
        mDates = dates;

        setDateField(mDates);
        mDatePicker.setValue(0);
        setHourField(getCurrentDateNode());
        mHourPicker.setValue(0);
        setMinuteField(getCurrentHourNode());
        mMinutePicker.setValue(0);
        storeCurrent();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener l) {
        mDateSelectedListener = l;
    }

    /**
     * Takes the first date node with an equal date, then matches hour and minute with the same
     * fallback; if no date matches, the pickers stay put and only the stored time is refreshed.
     */
    public void setSelectedDate(Date date) {
        DateBuilder.DateValue dateValue = DateBuilder.DateValue.convert(date);
        int childCount = mDates.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            DataNode<String, DateBuilder.DateValue> dateNode = mDates.getChild(i);

            if (dateNode.getValue().equalDate(dateValue)) {
                mDatePicker.setValue(i);
                updateHours(dateValue.hour);
                updateMinutes(dateValue.minute);
                break;
            }
        }
        storeCurrent();
    }

    public interface OnDateSelectedListener {
        public void onDateSelected(SpecialDatePicker picker, Date date);
    }

}
