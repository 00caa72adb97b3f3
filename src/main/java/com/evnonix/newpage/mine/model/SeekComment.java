package com.evnonix.newpage.mine.model;

import java.io.Serializable;

/**
 * 评论信息; 【【好评、中评、差评】】 comment
 *
 */
public class SeekComment implements Serializable {
    public int count;//评论个数
    /**
     * last is a single Comment, not a list. count is the total number of comments.
     */
    public Comment last;// 最近第一条评论
}
