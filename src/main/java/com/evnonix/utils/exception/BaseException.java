/*
 * Root exception type that stores a numeric code, a message and the time of failure, and builds an
 * error-content record from them. Constructors that take no date use the moment the exception is
 * created. Subclasses override getErrorContent to choose which fields they report.
 */
package com.evnonix.utils.exception;

import com.evnonix.model.ErrorContent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class BaseException extends Exception {
    public final int code;
    public final String message;
    public final Date errorTime;

    public BaseException(int code, String message) {
        this(code, message, new Date(), null);
    }

    public BaseException(int code, String message, Throwable e) {
        this(code, message, new Date(), e);
    }

    public BaseException(int code, String message, Date date) {
        this(code, message, date, null);
    }

    public BaseException(int code, String message, Date date, Throwable e) {
        super(message, e);
        this.code = code;
        this.message = message;
        this.errorTime = date;
    }

    /**
     * Prints the stack trace into an in-memory stream and decodes the bytes as UTF-8. If any step
     * throws, the exception is swallowed and an empty string is returned.
     */
    public String StackTraceAsString() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        try {
            this.printStackTrace(ps);
            byte[] data = baos.toByteArray();
            return new String(data, "UTF-8");
        } catch (Exception e) {

        } finally {
            ps.close();
        }
        return "";
    }

    /**
     * Default report content is the code, the message and the full stack trace text.
     */
    @ReportContent
    public ErrorContent getErrorContent() {
        ErrorContent content = new ErrorContent();
        content.code = code;
        content.message = message;
        content.stack = StackTraceAsString();
        return content;
    }
}
