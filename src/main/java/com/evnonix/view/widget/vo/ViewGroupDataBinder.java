/*
 * Carries one value object down a container's view tree. setVO stores the object and hands it to
 * every VOReference descendant. bindData and collectData forward their call to DataBinder
 * descendants. Each of the three calls runs the same recursive walk with a different action code.
 * The walk stops at a DataBinder child, which handles its own subtree, and at an AdapterView.
 */
package com.evnonix.view.widget.vo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evnonix.view.data.ValueObject;

/**
 * 实现ViewGroupVO的辅助类：把容器的VO交给所有子视图，并让它们绑定或收集数据。
 * Children that bind data themselves (VO views and nested VO containers) get the VO and the call;
 * plain containers are walked through; list rows (AdapterView children) are left to their adapter.
 */
public class ViewGroupDataBinder implements ViewGroupVO {
    /**
     * The action codes that dispatch switches on.
     */
    private static final int PASS_VO = 0;
    private static final int BIND = 1;
    private static final int COLLECT = 2;
    private ViewGroup mViewGroup;
    /**
     * Set by setVO and read by dispatch during PASS_VO, so it must be stored before the walk
     * starts.
     */
    private ValueObject mValueObject;

    public ViewGroupDataBinder(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    @Override
    public void bindData() {
        dispatch(mViewGroup, BIND);
    }

    @Override
    public void collectData() {
        dispatch(mViewGroup, COLLECT);
    }

    @Override
    public void setVO(ValueObject valueObject) {
        mValueObject = valueObject;
        dispatch(mViewGroup, PASS_VO);
    }

    @Override
    public ValueObject getVO() {
        return mValueObject;
    }

    private void dispatch(ViewGroup group, int action) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // This check is independent of the branch below, so a child that is a VOReference and
            // also a DataBinder or plain group still receives the object.
            if (action == PASS_VO && child instanceof VOReference) {
                ((VOReference) child).setVO(mValueObject);
            }
            // A DataBinder is not descended into; it is expected to reach its own children. During
            // PASS_VO it gets nothing more here.
            if (child instanceof DataBinder) {
                if (action == BIND) {
                    ((DataBinder) child).bindData();
                } else if (action == COLLECT) {
                    ((DataBinder) child).collectData();
                }
            } else if (child instanceof ViewGroup && !(child instanceof AdapterView)) {
                // Plain groups are walked recursively; AdapterView children are skipped because
                // their rows belong to the adapter.
                dispatch((ViewGroup) child, action);
            }
        }
    }
}
