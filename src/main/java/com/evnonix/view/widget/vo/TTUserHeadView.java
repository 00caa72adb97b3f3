/*
 * A user head view bound to a NewPerson stored in a ValueObject field. A ViewDataBinder holds the
 * object, field name and bind mode, and on bindData calls setViewValue, which passes the person's
 * name, sex and portrait URL to setUserData. collectData is empty here, so the person is never
 * written back to the object, whatever bind mode the attributes set.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.util.AttributeSet;

import com.evnonix.model.NewPerson;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.widget.UserHeadView;

/**
 * 实现ViewVO的用户头像视图
 */
public class TTUserHeadView extends UserHeadView implements ViewVO, ViewValueBinder {

    /**
     * Last value passed to setViewValue and returned by getViewValue; it may be null.
     */
    private NewPerson mPerson;
    private ViewDataBinder mDataBinder = new ViewDataBinder(this);

    public TTUserHeadView(Context context) {
        super(context);
    }

    public TTUserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinder.initAttrs(context, attrs);
    }

    public TTUserHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDataBinder.initAttrs(context, attrs);
    }

    @Override
    public Object getViewValue() {
        return mPerson;
    }

    @Override
    public void setViewValue(Object value) {
        // A non-null value that is not a NewPerson throws ClassCastException; null is stored but
        // leaves the displayed user unchanged.
        mPerson = (NewPerson) value;
        if (mPerson != null) {
            setUserData(mPerson.name, mPerson.sex, mPerson.portraitURL);
        }
    }

    @Override
    public void bindData() {
        mDataBinder.bindData();
    }

    @Override
    public void collectData() {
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
