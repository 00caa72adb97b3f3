package com.evnonix.common.activity;

/**
 * Toolbar显示的模式
 */
public enum ToolbarStyle {
    /**
     * Each constant needs its own branch in ToolbarFactory.createToolbar, or that method throws.
     */
    RETURN_TITLE,//返回＋标题，无右按钮
    RETURN_TITLE_ICON,//返回+标题＋ICON
    RETURN_TITLE_TEXT,//返回＋标题＋文本
    RETURN_TITLE_ICON_INNER_TEXT,//返回＋标题＋带背景图的右按钮
    CLOSE_TITLE,//关闭 + 标题，无右按钮
    CLOSE_TITLE_ICON,//关闭＋标题＋ICON
    CLOSE_TITLE_TEXT,//关闭＋标题＋文本，ICON为null
}
