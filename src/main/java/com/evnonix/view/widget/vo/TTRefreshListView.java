/*
 * A refreshable list view that shows a list of ValueObjects through a BaseListAdapter, inflating
 * each row from the layout given by the childLayout attribute. The constructors install the
 * adapter before reading attributes, because setChildLayoutResId writes the layout id into the
 * current adapter. setVOs stores the list and calls bindData, which hands the list to the adapter.
 * getRealAdapter unwraps a HeaderViewListAdapter so the casts reach the BaseListAdapter even when
 * the list has wrapped it.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.evnonix.AppStyleables;
import com.evnonix.R;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 实现了ListViewVO的可刷新ListView */
public class TTRefreshListView extends RefreshListView implements ListViewVO {
    /**
     * Zero until the childLayout attribute or setChildLayoutResId sets it; 0 is also the
     * attribute's default.
     */
    private int mChildLayoutResId;
    /**
     * Starts as an empty list, so bindData before setVOs gives the adapter no rows instead of
     * null.
     */
    private List<? extends ValueObject> mValueObjectList = new ArrayList<ValueObject>();

    public TTRefreshListView(Context context) {
        super(context);
        init();
    }

    public TTRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(context, attrs);
    }

    public TTRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initAttrs(context, attrs);
    }


    private void init() {
        // Goes through the overridden setAdapter, so this adapter also gets the bind listener
        // wrapper.
        BaseListAdapter adapter = new BaseListAdapter(getContext());
        setAdapter(adapter);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.TTListAdapter);
        setChildLayoutResId(typedArray.getResourceId(R.styleable.TTListAdapter_childLayout, 0));
        typedArray.recycle();
    }

    public int getChildLayoutResId() {
        return mChildLayoutResId;
    }

    /**
     * Also writes the id into the current adapter, so rows created afterwards use the new layout.
     */
    public void setChildLayoutResId(int childLayoutResId) {
        mChildLayoutResId = childLayoutResId;
        ((BaseListAdapter) getRealAdapter()).setItemLayoutResId(mChildLayoutResId);
    }

    @Override
    public void bindData() {
        ((BaseListAdapter) getRealAdapter()).setItems(getVOs());
    }

    /**
     * Rows are not read back into their ValueObjects; collection does nothing here.
     */
    @Override
    public void collectData() {
    }

    @Override
    public List<? extends ValueObject> getVOs() {
        return mValueObjectList;
    }

    @Override
    public void setVOs(List<? extends ValueObject> valueObjectList) {
        // The list is kept by reference and shown at once.
        mValueObjectList = valueObjectList;
        bindData();
    }

    /** 为子项包装绑定监听并设置子项布局 */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof BaseListAdapter) {
            BaseListAdapter baseAdapter = (BaseListAdapter) adapter;
            // The adapter's existing listener is passed into a new ListViewBindListener, which
            // then replaces it on the adapter.
            baseAdapter.setBindViewListener(new ListViewBindListener(baseAdapter.getBindViewListener()));
            // Set before super.setAdapter, so an adapter installed later still gets the layout id
            // read earlier.
            baseAdapter.setItemLayoutResId(mChildLayoutResId);
        }
        super.setAdapter(adapter);
    }

    /** 获取真正的适配器（RefreshListView的适配器可能会被包装） */
    public ListAdapter getRealAdapter() {
        ListAdapter adapter = getAdapter();
        // The list wraps the adapter in a HeaderViewListAdapter when header or footer views are
        // present.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}
