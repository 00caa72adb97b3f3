// Stand-in for Dexposed's patch loader result (relocated into com.evnonix.patch by the app's build).
package com.evnonix.patch;

public final class PatchResult {
    public static final int NO_ERROR = 0;
    public static final int DEVICE_UNSUPPORTED = 1;
    public static final int FILE_NOT_FOUND = 4;

    private final int errorCode;
    private final String errorInfo;
    private final Throwable throwable;

    public PatchResult(int errorCode, String errorInfo, Throwable throwable) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.throwable = throwable;
    }

    public int getErrocode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public Throwable getThrowbale() {
        return throwable;
    }
}
