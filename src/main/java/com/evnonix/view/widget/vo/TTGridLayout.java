/*
 * Support-library GridLayout that hands its value object and its bind and collect calls to a
 * ViewGroupDataBinder built around this container.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;

import com.evnonix.view.data.ValueObject;

public class TTGridLayout extends GridLayout implements ViewGroupVO {
    private ViewGroupDataBinder mDataBinder = new ViewGroupDataBinder(this);

    public TTGridLayout(Context context) {
        super(context);
    }

    /**
     * None of the constructors read attributes, so the helper is used exactly as constructed.
     */
    public TTGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwarded unchanged; what gets bound is decided by the helper.
     */
    @Override
    public void bindData() {
        mDataBinder.bindData();
    }

    @Override
    public void collectData() {
        mDataBinder.collectData();
    }

    @Override
    public ValueObject getVO() {
        return mDataBinder.getVO();
    }

    @Override
    public void setVO(ValueObject vo) {
        mDataBinder.setVO(vo);
    }
}
