/*
 * Serializable holder of a news comment id, a news id and text content.
 */
package com.evnonix.community.bean;

import java.io.Serializable;

public class ReplayBean implements Serializable{
    public long newsCommentId;
    public long newsId;
    public String content;
}
