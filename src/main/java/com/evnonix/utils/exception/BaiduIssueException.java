/*
 * HTTP issue tagged with report code 2 that also keeps the URL the failure came from.
 */
package com.evnonix.utils.exception;

import com.evnonix.model.ErrorContent;

@ReportException(code = 2)
public class BaiduIssueException extends HttpIssueException {
    public String url;

    public BaiduIssueException(String url, int code, String message) {
        super(code, message);
        this.url = url;
    }

    /**
     * Unlike the base content, this adds the URL and leaves the stack trace field unset.
     */
    @Override
    @ReportContent
    public ErrorContent getErrorContent() {
        ErrorContent content = new ErrorContent();
        content.url = url;
        content.code = code;
        content.message = message;
        return content;
    }
}
