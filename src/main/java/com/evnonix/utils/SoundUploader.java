/*
 * Coordinates the upload of one sound file. requestUploadKey fetches a token on the io scheduler
 * and hands it, on the main thread, to UploadKeyHandler, which reads the file and uploads it. The
 * completion and error handlers report back through listener and notifyUploadFailed. Call
 * setListener before requestUploadKey, because the handlers read the field only when they fire.
 */
package com.evnonix.utils;

import android.content.Context;
import android.util.Log;

import com.evnonix.api.SystemService;
import com.evnonix.app.AppProxy;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SoundUploader {
    /**
     * Package-private so the handler classes can read it. When it is null, results are only
     * logged.
     */
    SoundUploadListener listener;
    private Context context;
    String filePath;
    private Subscription subscription;

    public SoundUploader(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    public final void requestUploadKey() {
        this.subscription = AppProxy.getInstance().getApiRestAdapter().create(SystemService.class)
                .getQiNiuUploadKey(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadKeyHandler.create(this), UploadKeyErrorHandler.create(this));
    }

    public final void setListener(SoundUploadListener listener) {
        this.listener = listener;
    }

    void notifyUploadFailed(Throwable e) {
        Log.i("SoundUploader", "onUploadFailed:" + e);
        if (listener != null) {
            listener.onUploadSoundFailed(e);
        }
    }

    /**
     * 上传状态回调
     */
    public interface SoundUploadListener {
        void onUploadSoundSuccess(String url);

        void onUploadSoundFailed(Throwable e);

    }
}
