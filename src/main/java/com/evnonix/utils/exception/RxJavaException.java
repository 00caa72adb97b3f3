/*
 * Exception tagged with report code 4 whose code field is always 0; a cause is optional.
 */
package com.evnonix.utils.exception;

@ReportException(code = 4)
public class RxJavaException extends BaseException {
    public RxJavaException(String message) {
        super(0, message);
    }

    public RxJavaException(String message, Throwable throwable) {
        super(0, message, throwable);
    }
}
