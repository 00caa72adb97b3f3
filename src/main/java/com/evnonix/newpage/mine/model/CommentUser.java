/*
 * Serializable user summary attached to each side of a Comment; CommentItemView reads its name,
 * sex, headimg, role and id.
 */
package com.evnonix.newpage.mine.model;

import java.io.Serializable;

/**
 * 用户模型
 */
public class CommentUser implements Serializable {

    public long id;
    public String name;
    public String headimg;
    public String role;
    public int sex;
}
