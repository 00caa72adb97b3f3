package com.evnonix.view.widget.vo;

import com.evnonix.view.data.ValueObject;

/** 具有ValueObject的视图接口 */
public interface VOReference extends DataBinder {
    /** 设置VO对象 */
    void setVO(ValueObject valueObject);

    /** 获取VO对象 */
    ValueObject getVO();
}
