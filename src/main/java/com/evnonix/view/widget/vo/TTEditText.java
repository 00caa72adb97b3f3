/*
 * Edit text that keeps its bound field and value object in a ViewDataBinder helper and forwards
 * bind and collect calls to it; its view value is the current text as a String.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evnonix.view.data.ValueObject;

public class TTEditText extends EditText implements ViewVO, ViewValueBinder {
    private ViewDataBinder mDataBinder = new ViewDataBinder(this);

    /**
     * With no AttributeSet, initAttrs is skipped, so any field must be given through setField.
     */
    public TTEditText(Context context) {
        super(context);
    }

    public TTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinder.initAttrs(context, attrs);
    }

    public TTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Always returns a String; an empty field yields an empty string.
        return getText().toString();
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
        // Null shows as an empty field and any other object through its toString, e.g. the Integer
        // 42 shows as 42.
        setText(value == null ? "" : value.toString());
    }
}
