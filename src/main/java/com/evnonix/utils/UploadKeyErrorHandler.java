/*
 * Error callback for the token request in requestUploadKey. It logs the error and forwards it to
 * notifyUploadFailed, so a failed token fetch reaches the listener the same way an upload failure
 * does.
 */
package com.evnonix.utils;

import android.util.Log;

import rx.functions.Action1;

final class UploadKeyErrorHandler implements Action1 {
    private final SoundUploader uploader;

    private UploadKeyErrorHandler(SoundUploader uploader) {
        this.uploader = uploader;
    }

    public static Action1 create(SoundUploader uploader) {
        return new UploadKeyErrorHandler(uploader);
    }

    @Override // rx.functions.Action1
    public final void call(Object value) {
        Throwable error = (Throwable) value;
        Log.d("Logger", "error=" + error);
        this.uploader.notifyUploadFailed(error);
    }
}
