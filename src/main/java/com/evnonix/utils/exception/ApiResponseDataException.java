/*
 * Exception that keeps a URL and the raw response text beside its message. Its code field is
 * always 0, while the class annotation gives report code 1.
 */
package com.evnonix.utils.exception;

import com.evnonix.model.ErrorContent;

@ReportException(code = 1)
public class ApiResponseDataException extends BaseException {
    public String url;
    public String response;

    public ApiResponseDataException(String url, String response, String message) {
        this(url, response, message, null);
    }

    public ApiResponseDataException(String url, String response, String message, Throwable e) {
        super(0, message, e);
        this.url = url;
        this.response = response;
    }

    /**
     * Replaces the base report content, so this report has url, message and response but no code
     * and no stack trace.
     */
    @Override
    @ReportContent
    public ErrorContent getErrorContent() {
        ErrorContent content = new ErrorContent();
        content.url = url;
        content.message = message;
        content.response = response;
        return content;
    }
}
