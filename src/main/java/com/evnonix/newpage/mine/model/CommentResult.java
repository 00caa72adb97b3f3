/*
 * Paged comment list response emitted by CommentService.commentList: base response fields, paging
 * data and the comments.
 */
package com.evnonix.newpage.mine.model;

import com.evnonix.api.BaseResponse;
import com.evnonix.model.PageResult;

import java.io.Serializable;
import java.util.List;

public class CommentResult extends BaseResponse implements Serializable {

    public PageResult page;
    public List<Comment> results;
}
