/*
 * Relative-layout base for list item views that keeps the current item and calls the subclass's
 * onItemChanged only when setItem receives a different instance.
 */
package com.evnonix.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 基本项Viewtype
 *
 * @param <T>
 */
public abstract class BaseListItemView<T> extends RelativeLayout implements IListItemView<T> {
    private T mItem;

    public BaseListItemView(Context context) {
        super(context);
    }

    public BaseListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public T getItem() {
        return mItem;
    }


    @Override
    public abstract void onItemChanged(T item);

    @Override
    public void setItem(T item) {
        // Compares by reference, so passing the same object again skips onItemChanged even if its
        // fields changed.
        if (mItem != item) {
            mItem = item;
            onItemChanged(mItem);
        }
    }

}
