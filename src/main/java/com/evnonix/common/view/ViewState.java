package com.evnonix.common.view;

/**
 * 视图状态
 */
public enum ViewState {
    /**
     * 加载完成
     */
    Loaded,
    /**
     * 加载中
     */
    Loading,
    /**
     * 空视图
     */
    Empty,

    /**
     * 错误视图
     */
    Error;
}
