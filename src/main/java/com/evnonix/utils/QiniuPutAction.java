/*
 * Receives the file bytes emitted by FileReadOnSubscribe and starts the Qiniu upload with the
 * generated key and token. It attaches a QiniuCompletionHandler that holds the same key.
 */
package com.evnonix.utils;

import rx.functions.Action1;

final class QiniuPutAction implements Action1 {
    private final String key;
    private final String token;
    private final SoundUploader uploader;

    private QiniuPutAction(SoundUploader uploader, String key, String token) {
        this.uploader = uploader;
        this.key = key;
        this.token = token;
    }

    public static Action1 create(SoundUploader uploader, String key, String token) {
        return new QiniuPutAction(uploader, key, token);
    }

    @Override // rx.functions.Action1
    public final void call(Object value) {
        SoundUploader uploader = this.uploader;
        // A new upload manager is made for each upload, and no upload options are passed. The
        // value must be a byte array, or the cast throws.
        ImageUploader.newUploadManager().put((byte[]) value, this.key, this.token, QiniuCompletionHandler.create(uploader, this.key), null);
    }
}
