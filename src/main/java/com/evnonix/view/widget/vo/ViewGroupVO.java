package com.evnonix.view.widget.vo;

/** 具有ValueObject的容器接口 */
public interface ViewGroupVO extends VOReference {
}
