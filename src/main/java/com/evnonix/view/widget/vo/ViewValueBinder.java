package com.evnonix.view.widget.vo;

/** 获取视图值的辅助接口 */
public interface ViewValueBinder {
    /** 获取视图的值 */
    Object getViewValue();

    /** 设置视图绑定的值 */
    void setViewValue(Object value);
}
