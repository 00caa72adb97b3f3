/*
 * List view that shows a list of value objects through a BaseListAdapter it creates for itself.
 * Any BaseListAdapter passed to setAdapter has its bind listener wrapped in ListViewBindListener
 * and receives the row layout id, so each row view gets its item and binds. setVOs stores the list
 * and pushes it to the adapter, and the childLayout attribute picks the row layout.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evnonix.AppStyleables;
import com.evnonix.R;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.view.data.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class TTListView extends ListView implements ListViewVO {
    /**
     * Starts empty, so a bindData call before any setVOs passes an empty list rather than null.
     */
    private List<? extends ValueObject> mValueObjectList = new ArrayList<>();
    /**
     * Row layout resource id; it stays 0 when the attribute is missing.
     */
    private int mChildLayoutResId;

    public TTListView(Context context) {
        super(context);
        init();
    }

    public TTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must come before initAttrs, because setChildLayoutResId casts the real adapter to
        // BaseListAdapter.
        init();
        initAttrs(context, attrs);
    }

    public TTListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(context, attrs);
    }

    /**
     * Goes through the overridden setAdapter while mChildLayoutResId is still 0; initAttrs applies
     * the real id afterwards.
     */
    private void init() {
        BaseListAdapter adapter = new BaseListAdapter(getContext());
        setAdapter(adapter);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Reads childLayout from the TTListAdapter styleable; a missing attribute gives 0, which
        // is still passed on to the adapter.
        TypedArray t = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.TTListAdapter);
        int layoutResId = t.getResourceId(R.styleable.TTListAdapter_childLayout, 0);
        setChildLayoutResId(layoutResId);
        t.recycle();
    }

    @Override
    public List<? extends ValueObject> getVOs() {
        return mValueObjectList;
    }

    @Override
    public void setVOs(List<? extends ValueObject> itemList) {
        // Keeps the given list by reference and rebinds at once.
        mValueObjectList = itemList;
        bindData();
    }

    /**
     * Replaces the adapter's items with the current list; the real adapter must be a
     * BaseListAdapter or the cast throws.
     */
    @Override
    public void bindData() {
        ((BaseListAdapter)getRealAdapter()).setItems(getVOs());
    }

    @Override
    public void collectData() {

    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist, so this
     * unwraps it to reach the BaseListAdapter.
     */
    public ListAdapter getRealAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only BaseListAdapter instances are rewired; the previous listener becomes the inner one
        // and runs after the VO and binding steps.
        if (adapter instanceof BaseListAdapter) {
            BaseListAdapter baseAdapter = (BaseListAdapter)adapter;
            BaseListAdapter.OnBindViewListener listener = baseAdapter.getBindViewListener();
            baseAdapter.setBindViewListener(new ListViewBindListener(listener));
            baseAdapter.setItemLayoutResId(mChildLayoutResId);
        }
        super.setAdapter(adapter);
    }

    public int getChildLayoutResId() {
        return mChildLayoutResId;
    }

    public void setChildLayoutResId(int childLayoutId) {
        // Also pushes the id to the adapter, which must be a BaseListAdapter or the cast throws
        // ClassCastException.
        mChildLayoutResId = childLayoutId;
        ((BaseListAdapter)getRealAdapter()).setItemLayoutResId(childLayoutId);
    }
}
