/*
 * Upload failure tagged with report code 3 that keeps the caller's code and the target URL; the
 * cause is optional.
 */
package com.evnonix.utils.exception;

import com.evnonix.model.ErrorContent;

@ReportException(code = 3)
public class QiniuUploadException extends BaseException {
    public final String url;

    public QiniuUploadException(int code, String message, String url) {
        this(code, message, url, null);
    }

    public QiniuUploadException(int code, String message, String url, Throwable throwable) {
        super(code, message, throwable);
        this.url = url;
    }

    /**
     * Reports only url, code and message; the stack trace field stays unset.
     */
    @ReportContent
    @Override
    public ErrorContent getErrorContent() {
        ErrorContent content = new ErrorContent();
        content.url = url;
        content.code = code;
        content.message = message;
        return content;
    }
}
