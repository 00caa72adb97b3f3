/*
 * Base for HTTP failures. It adds a mutable handled flag, which starts false until setHandled
 * changes it.
 */
package com.evnonix.utils.exception;

public class HttpIssueException extends BaseException {
    private boolean isHandled;

    public HttpIssueException(int code, String message) {
        super(code, message);
    }

    public HttpIssueException(int code, String message, Throwable e) {
        super(code, message, e);
    }

    public boolean isHandled() {
        return isHandled;
    }

    public void setHandled(boolean isHandled) {
        this.isHandled = isHandled;
    }
}
