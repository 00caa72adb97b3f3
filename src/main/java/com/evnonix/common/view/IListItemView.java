package com.evnonix.common.view;

/**
 * 列表项视图接口
 */
public interface IListItemView<T> {
    /**
     * 当前项模型
     */
    T getItem();

    /**
     * 项模型改变
     *
     * @param item
     */
    void onItemChanged(T item);

    /**
     * BaseListItemView calls onItemChanged only when the instance differs.
     */
    void setItem(T item);
}
