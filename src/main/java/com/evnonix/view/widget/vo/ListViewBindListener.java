/*
 * Wraps an adapter's existing bind listener so that, for each bound row, a view that holds a VO
 * receives the item and a DataBinder view binds before the wrapped listener runs.
 */
package com.evnonix.view.widget.vo;

import android.view.View;

import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.view.data.ValueObject;

public class ListViewBindListener implements BaseListAdapter.OnBindViewListener<ValueObject> {
    private BaseListAdapter.OnBindViewListener mSrcBindViewListener;

    public ListViewBindListener(BaseListAdapter.OnBindViewListener srcBindViewListener) {
        mSrcBindViewListener = srcBindViewListener;
    }

    @Override
    public void onBindView(int position, View view, ValueObject vo) {
        // The VO is set before bindData is called, and the wrapped listener runs only after both
        // steps.
        if (view instanceof VOReference) {
            ((VOReference)view).setVO(vo);
        }
        if (view instanceof DataBinder) {
            ((DataBinder)view).bindData();
        }
        // May be null, in which case only the VO and binding steps run.
        if (mSrcBindViewListener != null) {
            mSrcBindViewListener.onBindView(position, view, vo);
        }
    }
}
