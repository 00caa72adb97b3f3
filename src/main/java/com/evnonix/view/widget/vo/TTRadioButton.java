/*
 * A radio button whose checked state is bound to one field of a ValueObject. Every binding call
 * goes to a ViewDataBinder that holds the object, the field name and the bind mode. That binder
 * calls back into getViewValue and setViewValue to move the value between the field and the check
 * state. The field and mode come from XML attributes only in the constructors that receive an
 * AttributeSet.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.evnonix.view.data.ValueObject;

/** 实现ViewVO的RadioButton */
public class TTRadioButton extends RadioButton implements ViewVO, ViewValueBinder {
    /**
     * Created with this as its ViewValueBinder during field initialisation, before any constructor
     * body runs, so initAttrs can be called right after super.
     */
    private ViewDataBinder mDataBinder = new ViewDataBinder(this);

    /**
     * Without attributes the binder keeps two-way mode and a null field until setField is called.
     */
    public TTRadioButton(Context context) {
        super(context);
    }

    public TTRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinder.initAttrs(context, attrs);
    }

    public TTRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDataBinder.initAttrs(context, attrs);
    }


    @Override
    public Object getViewValue() {
        return isChecked();
    }

    @Override
    public void setViewValue(Object value) {
        // Non-Boolean values leave the checked state unchanged, including the null that getValue
        // gives when no object is set or the lookup fails.
        if (value instanceof Boolean) {
            super.setChecked((Boolean) value);
        }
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
    public Object getValue() {
        return mDataBinder.getValue();
    }

    @Override
    public void setField(String field) {
        mDataBinder.setField(field);
    }

    @Override
    public String getField() {
        return mDataBinder.getField();
    }

    @Override
    public void setVO(ValueObject valueObject) {
        mDataBinder.setVO(valueObject);
    }

    @Override
    public ValueObject getVO() {
        return mDataBinder.getVO();
    }

}
