package com.evnonix.view.widget.vo;

/** 具有ValueObject和字段的视图接口 */
public interface ViewVO extends VOReference {
    /** 获取视图绑定的ValueObject字段的数据，绑定失败将返回null */
    Object getValue();

    /** 设置ValueObject字段名称 */
    void setField(String field);

    /** 获取ValueObject字段名称 */
    String getField();
}
