package com.evnonix.newpage.comment.model;

import com.evnonix.api.BaseResponse;

/**
 * Response of /v3/comment/add. link, when not empty, is a web page shown after commenting.
 */
public class CommentResult extends BaseResponse {
    public String link;
}
