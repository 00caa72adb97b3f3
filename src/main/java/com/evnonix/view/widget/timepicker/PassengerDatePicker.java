/*
 * A FrameLayout with three linked number wheels for day, hour and minute over a three-level
 * DataNode tree, plus three labels that act as a single-choice option. setDates loads the tree,
 * fills the day wheel and builds each lower wheel from the node that the wheel above selects.
 * onValueChange rebuilds the lower wheels whenever a higher one moves. The getters walk the tree
 * by wheel indices, and setSelectedDate searches it day by day, hour by hour and then by exact
 * value.
 */
package com.evnonix.view.widget.timepicker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.view.data.DataNode;
import com.evnonix.view.widget.datedialog.NumberPicker;
import com.evnonix.view.widget.datedialog.NumberPicker.OnValueChangeListener;
import com.evnonix.view.widget.timepicker.DateBuilder.DateValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 专车日期选择
 */
public class PassengerDatePicker extends FrameLayout implements OnValueChangeListener {

    // 控件
    private NumberPicker mDatePicker;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    /**
     * Option labels; the one whose text equals timeMessage is disabled to mark it as the chosen
     * one.
     */
    private TextView text1;
    private TextView text2;
    private TextView text3;

    private OnDateSelectedListener mDateSelectedListener = null;

    /**
     * Root of the tree: its children are days, their children are hours, and theirs are minutes,
     * with each wheel's value used as a child index at its level.
     */
    private DataNode<String, DateValue> mDates;
    List<TextView> timeMessageList = new ArrayList<TextView>();
    /**
     * Text of the chosen label, read back by getSelectTimeMessage.
     */
    String timeMessage;

    public PassengerDatePicker(Context context) {
        // initView is not called here, so no layout is inflated and the wheel and label fields
        // stay unset on this path.
        super(context, null);
    }

    public PassengerDatePicker(Context context, String timeMessage) {
        super(context);
        // A null or empty message falls back to the first label's text, so that label starts
        // selected.
        if (TextUtils.isEmpty(timeMessage)) {
            this.timeMessage = "准时出发";
        } else {
            this.timeMessage = timeMessage;
        }
        initView();
    }

    private void initView() {
        // The layout is inflated into this view itself, so the wheels and labels are looked up on
        // it.
        View root = inflate(getContext(), R.layout.special_date_picker, this);
        mDatePicker = (NumberPicker) root.findViewById(R.id.special_date_year);
        mHourPicker = (NumberPicker) root.findViewById(R.id.special_date_hour);
        mMinutePicker = (NumberPicker) root.findViewById(R.id.special_date_minute);
        text1 = (TextView) root.findViewById(R.id.text1);
        text2 = (TextView) root.findViewById(R.id.text2);
        text3 = (TextView) root.findViewById(R.id.text3);
        text1.setText("准时出发");
        text2.setText("随时可走");
        text3.setText("±15分钟");
        timeMessageList.add(text1);
        timeMessageList.add(text2);
        timeMessageList.add(text3);
        // Must run after the three labels are added, since it only walks timeMessageList.
        setTimeMessageStatus();
        mDatePicker.setOnValueChangedListener(this);
        mHourPicker.setOnValueChangedListener(this);
        mMinutePicker.setOnValueChangedListener(this);
    }

    private void setDateField(final DataNode<String, DateValue> dataNode) {
        // A null node gives a count of 0. The formatter shows child names in place of indices, so
        // index 2 shows the third child's name. Clearing the formatter first means the new range
        // is applied without a formatter bound to the previous node.
        int maxCount = (dataNode == null) ? 0 : dataNode.getChildCount();
        mDatePicker.setFormatter(null);
        mDatePicker.setMinValue(0);
        mDatePicker.setMaxValue(maxCount - 1);
        mDatePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return dataNode.getChild(value).getName();
            }
        });
    }

    private void setHourField(final DataNode<String, DateValue> dataNode) {
        // Same pattern as setDateField, for the hour wheel: indices 0 to count-1 map to the given
        // day node's children.
        int maxCount = (dataNode == null) ? 0 : dataNode.getChildCount();
        mHourPicker.setFormatter(null);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(maxCount - 1);
        mHourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return dataNode.getChild(value).getName();
            }
        });
    }

    private void setMinuteField(final DataNode<String, DateValue> dataNode) {
        // Same pattern again, for the minute wheel over an hour node's children.
        int maxCount = (dataNode == null) ? 0 : dataNode.getChildCount();
        mMinutePicker.setFormatter(null);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(maxCount - 1);
        mMinutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return dataNode.getChild(value).getName();
            }
        });
    }

    /**
     * Scans the day node's children for one in the same hour as value. On a match it moves the
     * hour wheel and rebuilds the minute wheel from that hour node. It returns true only if an
     * exact minute is found there; otherwise it keeps scanning, so the wheels can stay on the last
     * hour that matched.
     */
    private boolean setSelectedHour(DataNode<String, DateValue> hour, DateValue value) {
        final int count = hour.getChildCount();
        for (int i = 0; i < count; i++) {
            final DataNode<String, DateValue> minute = hour.getChild(i);
            DateValue temp = minute.getValue();
            if (temp.equalHour(value)) {
                mHourPicker.setValue(i);
                setMinuteField(minute);
                if (setSelectedMinute(minute, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean setSelectedMinute(DataNode<String, DateValue> minute, DateValue value) {
        final int count = minute.getChildCount();
        for (int i = 0; i < count; i++) {
            final DataNode<String, DateValue> second = minute.getChild(i);
            DateValue temp = second.getValue();
            // Needs a full equals match, not just the same hour; when nothing matches, the minute
            // wheel keeps its current value.
            if (temp.equals(value)) {
                mMinutePicker.setValue(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Enables every label except the one matching timeMessage. After any click, exactly the
     * clicked label is disabled and its text becomes timeMessage.
     */
    private void setTimeMessageStatus() {
        for (TextView view : timeMessageList) {
            if (view.getText().equals(timeMessage)) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }
            view.setOnClickListener(v -> {
                // view is captured per loop pass, so each listener reads its own label's text.
                timeMessage = view.getText().toString();
                for (TextView label : timeMessageList) {
                    // The clicked label is picked out by identity, not by its text.
                    if (label == v) {
                        label.setEnabled(false);
                    } else {
                        label.setEnabled(true);
                    }
                }
            });
        }
    }

    public DataNode<String, DateValue> getCurrentDateNode() {
        // Requires setDates to have run first; until then mDates is null.
        int index = mDatePicker.getValue();
        return mDates.getChild(index);
    }

    public DataNode<String, DateValue> getCurrentHourNode() {
        int index = mHourPicker.getValue();
        // Each level walks down from the one above, so a minute lookup reads all three wheels.
        return getCurrentDateNode().getChild(index);
    }

    public DataNode<String, DateValue> getCurrentMinuteNode() {
        int index = mMinutePicker.getValue();
        return getCurrentHourNode().getChild(index);
    }

    public DataNode<String, DateValue> getDates() {
        return this.mDates;
    }


    public String getSelectTimeMessage() {
        return this.timeMessage;
    }

    public Date getSelectedDate() {
        // Returns the Date held by the DateValue on the minute node selected now.
        return getSelectedDateNode().getValue().getDate();
    }

    public DataNode<String, DateValue> getSelectedDateNode() {
        return getCurrentMinuteNode();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // After a day change, hours are rebuilt before minutes, because getCurrentHourNode reads
        // the hour wheel against the new day node. A minute change needs no rebuild.
        if (picker == mDatePicker) {
            setHourField(getCurrentDateNode());
            setMinuteField(getCurrentHourNode());
        } else if (picker == mHourPicker) {
            setMinuteField(getCurrentHourNode());
        }
    }

    public void setDates(DataNode<String, DateValue> dates) {
        // Each wheel gets its value before the next level is built, because that value picks the
        // node the next wheel is built from. For example, with days [today, tomorrow] the day
        // wheel lands on today, hours come from today's children, and minutes come from today's
        // first hour.
        this.mDates = dates;
        setDateField(this.mDates);
        mDatePicker.setValue(0);
        setHourField(getCurrentDateNode());
        mHourPicker.setValue(0);
        setMinuteField(getCurrentHourNode());
        mMinutePicker.setValue(0);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.mDateSelectedListener = onDateSelectedListener;
    }

    public void setSelectedDate(Date date) {
        // Does nothing when the shown date already equals date. Otherwise it matches the day with
        // equalDate, then the hour, then the exact minute, and stops at the first full match.
        if (!getSelectedDate().equals(date)) {
            DateValue value = DateValue.convert(date);
            final int count = mDates.getChildCount();
            for (int i = 0; i < count; i++) {
                final DataNode<String, DateValue> hour = mDates.getChild(i);
                DateValue temp = hour.getValue();
                if (temp.equalDate(value)) {
                    mDatePicker.setValue(i);
                    setHourField(hour);
                    if (setSelectedHour(hour, value)) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * setOnDateSelectedListener stores an implementation in mDateSelectedListener.
     */
    public interface OnDateSelectedListener {
        public void onDateSelected(PassengerDatePicker picker, Date date);
    }
}
