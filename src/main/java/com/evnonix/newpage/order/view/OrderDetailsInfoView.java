/*
 * Adds the view-value binding contract to OrderItemView. The view value is a NewOrder that
 * setViewValue stores and renders through setOrder. Field, VO, bind and collect calls are all
 * forwarded to a ViewDataBinder built in each constructor.
 */
package com.evnonix.newpage.order.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evnonix.model.NewOrder;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.widget.vo.ViewDataBinder;
import com.evnonix.view.widget.vo.ViewVO;
import com.evnonix.view.widget.vo.ViewValueBinder;

public class OrderDetailsInfoView extends OrderItemView implements ViewVO, ViewValueBinder {
    private ViewDataBinder mDataBinder;
    private NewOrder mOrder;

    public OrderDetailsInfoView(Context context) {
        super(context);
        mDataBinder = new ViewDataBinder(this);
    }

    public OrderDetailsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinder = new ViewDataBinder(this);
        // Only this constructor hands XML attributes to the binder; the code-only constructor
        // leaves it without them.
        mDataBinder.initAttrs(context, attrs);
    }

    @Override
    public void setViewValue(Object value) {
        // A direct cast, so a value that is not a NewOrder throws ClassCastException; null passes
        // through to setOrder.
        mOrder = (NewOrder) value;
        setOrder(mOrder);
    }

    @Override
    public Object getViewValue() {
        // Returns the last value set, or null before any setViewValue call.
        return mOrder;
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
    public void setField(String field) {
        mDataBinder.setField(field);
    }

    @Override
    public void setVO(ValueObject valueObject) {
        mDataBinder.setVO(valueObject);
    }
}
