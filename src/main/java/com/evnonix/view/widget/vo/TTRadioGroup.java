/*
 * A radio group that carries a ValueObject for its children, passing setVO, getVO, bindData and
 * collectData straight to a ViewGroupDataBinder built with this group. Unlike the single-value
 * widgets it reads no XML attributes and has no field name of its own.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.evnonix.view.data.ValueObject;

/** 实现VOReference的RadioGroup */
public class TTRadioGroup extends RadioGroup implements ViewGroupVO {

    private ViewGroupDataBinder mDataBinder = new ViewGroupDataBinder(this);

    public TTRadioGroup(Context context) {
        super(context);
    }

    public TTRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public void setVO(ValueObject valueObject) {
        mDataBinder.setVO(valueObject);
    }

    @Override
    public ValueObject getVO() {
        return mDataBinder.getVO();
    }
}
