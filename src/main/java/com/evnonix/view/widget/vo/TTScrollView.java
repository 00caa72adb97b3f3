/*
 * A scroll view that holds a ValueObject for its content, forwarding setVO, getVO, bindData and
 * collectData to a ViewGroupDataBinder built with this view. No constructor reads XML attributes,
 * so the object is attached only through setVO.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evnonix.view.data.ValueObject;

/** 实现ViewGroupVO的ScrollView */
public class TTScrollView extends ScrollView implements ViewGroupVO {
    /**
     * Used by all four forwarding methods; it is the only state the class adds.
     */
    private ViewGroupDataBinder mDataBinder = new ViewGroupDataBinder(this);

    public TTScrollView(Context context) {
        super(context);
    }

    public TTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVO(ValueObject valueObject) {
        mDataBinder.setVO(valueObject);
    }

    @Override
    public ValueObject getVO() {
        return mDataBinder.getVO();
    }

    @Override
    public void bindData() {
        mDataBinder.bindData();
    }

    @Override
    public void collectData() {
        mDataBinder.collectData();
    }
}
