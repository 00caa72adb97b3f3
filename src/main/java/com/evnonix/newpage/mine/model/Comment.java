/*
 * Serializable comment on an order with two CommentUser sides, from and to; CommentItemView shows
 * the from side.
 */
package com.evnonix.newpage.mine.model;

import java.io.Serializable;

public class Comment implements Serializable {

    public long id;
    public long order_id;
    public String content;
    public int type;
    public int score;// 等级 -1 差评，0中评，1好评
    public long createtime;//评论时间，单位为秒

    public CommentUser from;
    public CommentUser to;
}
