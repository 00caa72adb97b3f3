/*
 * Moves one value between a ValueObject field and a view through the view's ViewValueBinder
 * callbacks. bindData reads the field with getValue and hands it to setViewValue, while
 * collectData reads getViewValue and stores it with setValue. Both steps are gated by the bind
 * mode: 0 only binds, 1 only collects and 2 does both.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evnonix.AppStyleables;
import com.evnonix.R;
import com.evnonix.view.data.ValueObject;

/** 实现ViewVO的辅助类 */
public class ViewDataBinder implements ViewVO {
    /**
     * Values of the bindMode attribute; any other integer matches neither check, so both bindData
     * and collectData do nothing.
     */
    private static final int BIND_MODE_ONLY_BIND = 0;
    private static final int BIND_MODE_ONLY_COLLECT = 1;
    private static final int BIND_MODE_TWO_WAY = 2;
    private String mField;
    private ValueObject mValueObject;
    private ViewValueBinder mViewValueBinder;
    private int mBindMode;

    public ViewDataBinder(ViewValueBinder viewValueBinder) {
        mBindMode = BIND_MODE_TWO_WAY;
        mViewValueBinder = viewValueBinder;
    }

    @Override
    public void bindData() {
        if (mBindMode == BIND_MODE_ONLY_BIND || mBindMode == BIND_MODE_TWO_WAY) {
            Object value = getValue();
            mViewValueBinder.setViewValue(value);
        }
    }

    @Override
    public void collectData() {
        if (mBindMode == BIND_MODE_ONLY_COLLECT || mBindMode == BIND_MODE_TWO_WAY) {
            Object value = mViewValueBinder.getViewValue();
            // With no object attached, the collected value is dropped.
            if (mValueObject != null) {
                // Exceptions from setValue are printed and swallowed, so collectData does not
                // throw from here.
                try {
                    mValueObject.setValue(mField, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Object getValue() {
        // Stays null when no object is set or getValue throws, and bindData then passes that null
        // to the view.
        Object value = null;
        if (mValueObject != null) {
            try {
                value = mValueObject.getValue(mField);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override
    public void setField(String field) {
        mField = field;
    }

    @Override
    public String getField() {
        return mField;
    }

    @Override
    public void setVO(ValueObject valueObject) {
        mValueObject = valueObject;
    }

    @Override
    public ValueObject getVO() {
        return mValueObject;
    }

    public void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.TTView);
        mField = typedArray.getString(R.styleable.TTView_field);
        // Two-way is the default when the attribute is absent; a field missing from XML stays
        // null.
        mBindMode = typedArray.getInt(R.styleable.TTView_bindMode, BIND_MODE_TWO_WAY);
        typedArray.recycle();
    }
}
