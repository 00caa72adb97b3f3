/*
 * Callback through which API failures arrive as an HttpIssueException.
 */
package com.evnonix.common;

import com.evnonix.utils.exception.HttpIssueException;

public interface ApiCallBack {

    void onApiException(HttpIssueException e);

}
