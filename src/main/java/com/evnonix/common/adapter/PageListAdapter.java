/*
 * List adapter whose rows can come straight from a PageRequestModel: setPageRequestModel makes the
 * adapter show the model's object list itself, not a copy, and a null model gives an empty list.
 */
package com.evnonix.common.adapter;

import android.content.Context;

import com.evnonix.common.model.PageRequestModel;

import java.util.ArrayList;
import java.util.List;

public class PageListAdapter<T> extends BaseListAdapter<T> {
    /**
     * Kept so getPageRequestModel can return it; the rows live in the model's list.
     */
    private PageRequestModel mPageRequestModel;

    public PageListAdapter(Context context) {
        super(context);
    }

    public PageListAdapter(Context context, int itemLayoutResId) {
        super(context, itemLayoutResId);
    }

    public PageListAdapter(Context context, int itemLayoutResId, List<T> items) {
        super(context, itemLayoutResId, items, null);
    }

    public PageListAdapter(Context context, int itemLayoutResId, List<T> items, BaseListAdapter.OnBindViewListener bindViewListener) {
        super(context, itemLayoutResId, items, bindViewListener);
    }

    public PageRequestModel getPageRequestModel() {
        return mPageRequestModel;
    }

    public void setPageRequestModel(PageRequestModel pageRequestModel) {
        mPageRequestModel = pageRequestModel;
        if (mPageRequestModel != null) {
            // No refresh is signalled here, and items later added through the adapter go into the
            // model's own list.
            setItemReference(mPageRequestModel.getObjects());
        } else {
            setItemReference(new ArrayList<T>());
        }
    }
}
