/*
 * Generic ListView adapter that keeps its items in one List and turns each position into a row
 * view. getView reuses a recycled row or inflates the configured layout through onCreateView, then
 * onBindView hands the row to the optional listener and, if the row implements IListItemView,
 * passes the item to it. The single-item, list and clear mutators call notifyDataSetChanged so the
 * list redraws. The setView helpers let binding code change child views found through ViewCache.
 */
package com.evnonix.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.common.view.IListItemView;
import com.evnonix.utils.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

    // item页面资源id
    private int mItemLayoutResId;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    // 内部显示数据列表对象
    protected List<T> mItems = new ArrayList<T>();

    protected OnBindViewListener mBindViewListener;

    public BaseListAdapter(Context context) {
        // With layout id 0 no row is inflated until setItemLayoutResId is called or onCreateView
        // is overridden.
        this(context, 0);
    }

    public BaseListAdapter(Context context, int itemLayoutResId) {
        this(context, itemLayoutResId, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, int itemLayoutResId, List<T> items) {
        this(context, itemLayoutResId, items, null);
    }

    /**
     * The list is kept by reference, so changes made through the adapter show in the caller's list
     * and the reverse.
     */
    public BaseListAdapter(Context context, int itemLayoutResId, List<T> items, BaseListAdapter.OnBindViewListener bindViewListener) {
        mContext = context;
        mItems = items;
        mItemLayoutResId = itemLayoutResId;
        mBindViewListener = bindViewListener;

        // The inflater is taken once from this context and used for every row.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 在指定位置添加单个项数据（不刷新列表）
     */
    public void addItem(int index, T item) {
        mItems.add(index, item);
    }

    /**
     * 添加单个项数据
     */
    public void addItem(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * 添加项列表数据
     */
    public void addItems(List<T> items) {
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空项列表
     */
    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * 根据view，通过ViewCache获取item中的子视图
     *
     * @param view           item view对象
     * @param childViewResId 子视图资源id
     * @return 子视图对象
     */
    public <V extends View> V get(View view, int childViewResId) {
        return ViewCache.findViewCached(view, childViewResId);
    }

    public OnBindViewListener getBindViewListener() {
        return mBindViewListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // position goes to List.get unchecked, so it must lie in 0 to getCount() minus 1.
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is unchecked because BaseAdapter's getItem returns Object.
        T item = (T) getItem(position);
        // Only a null convertView creates a row; a recycled row is rebound as it is, so binding
        // must reset every child it changed for an earlier item.
        if (convertView == null) {
            convertView = onCreateView(position, item, parent);
        }
        // Binding runs for new and reused rows alike.
        onBindView(position, convertView, item);

        return convertView;
    }

    protected void onBindView(int position, View convertView, T item) {
        if (mBindViewListener != null) {
            // The listener runs before the row's own setItem.
            mBindViewListener.onBindView(position, convertView, item);
        }
        // Rows that implement IListItemView bind themselves, so they need no listener.
        if (convertView instanceof IListItemView) {
            IListItemView listItemView = (IListItemView) convertView;
            listItemView.setItem(item);
        }
    }

    protected View onCreateView(int position, T item, ViewGroup parent) {
        View view = null;
        if (mItemLayoutResId > 0) {
            // With a null root the layout's root layout_ attributes have no parent to apply to.
            view = mLayoutInflater.inflate(mItemLayoutResId, null);
        }
        return view;
    }

    /**
     * 删除单个项数据
     *
     * @param item 项数据
     */
    public void removeItem(T item) {
        // Removes only the first element equal by equals; if none matches, the list is unchanged
        // but a refresh is still signalled.
        mItems.remove(item);
        notifyDataSetChanged();
    }

    /*
     * 设置item项绑定视图数据事件监听器
     *
     * @param bindViewListener 事件监听器
     */
    public void setBindViewListener(OnBindViewListener bindViewListener) {
        this.mBindViewListener = bindViewListener;
    }

    /**
     * 设置Item项视图资源id
     *
     * @param itemLayoutResId 项视图资源id
     */
    public void setItemLayoutResId(int itemLayoutResId) {
        this.mItemLayoutResId = itemLayoutResId;
    }

    /**
     * 设置项数据列表对象引用
     */
    void setItemReference(List<T> items) {
        // Swaps the list object without calling notifyDataSetChanged; later adapter changes go
        // into this list.
        mItems = items;
    }

    /**
     * 设置项列表数据
     */
    public void setItems(List<T> items) {
        // Copies the given items, then clears the current list object in place and refills it, so a
        // shared list is changed too. A null list leaves it empty.
        List<T> copy = items == null ? null : new ArrayList<T>(items);
        // The copy is taken first because items may be the same list held in mItems, which
        // clearItems would empty before the refill.
        clearItems();
        addItems(copy);
    }

    /**
     * 设置子项图像
     *
     * @param convertView 项视图
     * @param viewResId   子项视图资源id
     * @param drawable    图像对象
     */
    public void setViewImageDrawable(View convertView, int viewResId, Drawable drawable) {
        // A child that is not found is skipped, so the helper works on layouts that lack it.
        ImageView imageView = get(convertView, viewResId);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置子项图像
     *
     * @param convertView 项视图
     * @param viewResId   子项视图资源id
     * @param drawableId  图像资源id
     */
    public void setViewImageResource(View convertView, int viewResId, int drawableId) {
        // Resources.getDrawable throws Resources.NotFoundException when drawableId names no
        // drawable.
        Drawable drawable = mContext.getResources().getDrawable(drawableId);
        setViewImageDrawable(convertView, viewResId, drawable);
    }

    /**
     * 设置子项显示文本
     *
     * @param convertView  项视图
     * @param childViewResId 子项视图资源id
     * @param text         显示文本
     */
    public void setViewText(View convertView, int childViewResId, CharSequence text) {
        TextView textView = get(convertView, childViewResId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 设置子项可视状态
     *
     * @param convertView        项视图
     * @param childViewResId       子项视图资源id
     * @param isVisible          子项视图的显示状态, 是否显示
     */
    public void setViewVisible(View convertView, int childViewResId, boolean isVisible) {
        View view = get(convertView, childViewResId);
        if (view != null) {
            // Hidden children use GONE, so they take no layout space.
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 项数据绑定视图对象的事件监听器，用于Item项构建子视图时使用。<br/>
     */
    public interface OnBindViewListener<T> {

        /**
         * 当Item项进行视图显示数据绑定时调用此方法。在该函数中可依据不同的Item项数据，进行不同的控制显示。
         *
         * @param position    Item项索引
         * @param convertView Item项视图
         * @param item        Item项的对应数据实体对象
         */
        void onBindView(int position, View convertView, T item);

    }
}
