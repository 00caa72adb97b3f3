/*
 * A text view whose text is bound to one ValueObject field through a ViewDataBinder. On bindData
 * the binder reads the field into setViewValue, and on collectData it writes getViewValue back.
 * The field name and bind mode come from XML attributes in the constructors that receive an
 * AttributeSet; the plain constructor leaves a null field and two-way mode.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnonix.view.data.ValueObject;

/** 实现ViewVO的TextView */
public class TTTextView extends TextView implements ViewVO, ViewValueBinder {
    private ViewDataBinder mDataBinder = new ViewDataBinder(this);

    public TTTextView(Context context) {
        super(context);
    }

    public TTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinder.initAttrs(context, attrs);
    }

    public TTTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDataBinder.initAttrs(context, attrs);
    }

    @Override
    public void setViewValue(Object value) {
        // Null, from a missing object or a failed lookup, shows an empty string; any other value
        // shows its toString, so 42 shows "42".
        setText(value == null ? "" : value.toString());
    }

    @Override
    public Object getViewValue() {
        // Always a String, so collectData writes text back even if the field held a number.
        return getText().toString();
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
