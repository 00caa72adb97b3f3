/*
 * Error callback for the read-and-upload stream that UploadKeyHandler starts. It casts the RxJava
 * error to Throwable and hands it to notifyUploadFailed, which logs it and tells the listener.
 */
package com.evnonix.utils;

import rx.functions.Action1;

final class UploadFailureHandler implements Action1 {
    private final SoundUploader uploader;

    private UploadFailureHandler(SoundUploader uploader) {
        this.uploader = uploader;
    }

    public static Action1 create(SoundUploader uploader) {
        return new UploadFailureHandler(uploader);
    }

    @Override // rx.functions.Action1
    public final void call(Object value) {
        this.uploader.notifyUploadFailed((Throwable) value);
    }
}
