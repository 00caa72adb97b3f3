/*
 * Checkbox that keeps its field and value object in a ViewDataBinder helper and forwards bind and
 * collect calls to it, while exposing its checked state as the view value.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.evnonix.view.data.ValueObject;

public class TTCheckBox extends CheckBox implements ViewVO, ViewValueBinder {
    private ViewDataBinder mDataBinder = new ViewDataBinder(this);

    /**
     * With no AttributeSet, initAttrs is skipped, so any field must be given through setField.
     */
    public TTCheckBox(Context context) {
        super(context);
    }

    public TTCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinder.initAttrs(context, attrs);
    }

    public TTCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDataBinder.initAttrs(context, attrs);
    }

    @Override
    public void bindData() {
        mDataBinder.bindData();
    }

    @Override
    public void collectData() {
        mDataBinder.collectData();
    }

    @Override
    public String getField() {
        return mDataBinder.getField();
    }

    @Override
    public ValueObject getVO() {
        return mDataBinder.getVO();
    }

    @Override
    public Object getValue() {
        return mDataBinder.getValue();
    }

    @Override
    public Object getViewValue() {
        // The checked state, returned boxed as a Boolean.
        return isChecked();
    }

    @Override
    public void setField(String field) {
        mDataBinder.setField(field);
    }

    @Override
    public void setVO(ValueObject vo) {
        mDataBinder.setVO(vo);
    }

    @Override
    public void setViewValue(Object value) {
        // Values that are not Booleans, null included, are ignored and leave the checked state
        // unchanged.
        if (value instanceof Boolean) {
            setChecked((boolean) value);
        }
    }
}
