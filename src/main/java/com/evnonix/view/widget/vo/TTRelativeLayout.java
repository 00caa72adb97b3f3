/*
 * A relative layout that holds a ValueObject for the views inside it. It forwards setVO, getVO,
 * bindData and collectData to a ViewGroupDataBinder built with this layout. It reads no XML
 * attributes, so the object is attached only through setVO.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evnonix.view.data.ValueObject;

/** 实现ViewGroupVO的RelativeLayout */
public class TTRelativeLayout extends RelativeLayout implements ViewGroupVO {
    /**
     * Created during field initialisation, so it exists whichever constructor runs.
     */
    private ViewGroupDataBinder mDataBinder = new ViewGroupDataBinder(this);

    public TTRelativeLayout(Context context) {
        super(context);
    }

    public TTRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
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
