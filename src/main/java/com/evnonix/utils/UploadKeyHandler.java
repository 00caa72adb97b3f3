/*
 * Receives the upload token on the main thread, generates a storage key and starts the second
 * stage. That stage reads the file on the io scheduler and then uploads it on the main thread
 * through QiniuPutAction. Read errors go to UploadFailureHandler.
 */
package com.evnonix.utils;

import android.util.Log;

import com.norravia.utils.MD5Utils;
import com.evnonix.api.SystemService;

import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

final class UploadKeyHandler implements Action1 {
    private final SoundUploader uploader;

    private UploadKeyHandler(SoundUploader uploader) {
        this.uploader = uploader;
    }

    public static Action1 create(SoundUploader uploader) {
        return new UploadKeyHandler(uploader);
    }

    @Override // rx.functions.Action1
    public final void call(Object value) {
        SoundUploader uploader = this.uploader;
        SystemService.GetUpLoadKeyResult result = (SystemService.GetUpLoadKeyResult) value;
        Log.d("Logger", "result.upload_key=" + result.upload_key);
        String upload_key = result.upload_key;
        // The key joins a random UUID with its dashes removed to an MD5 of the current time in
        // milliseconds. The same key goes both to the upload and to the completion handler's URL
        // fallback.
        String key = UUID.randomUUID().toString().replace("-", "") + MD5Utils.md5("" + System.currentTimeMillis());
        Observable.create(FileReadOnSubscribe.create(uploader)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(QiniuPutAction.create(uploader, key, upload_key), UploadFailureHandler.create(uploader));
    }
}
