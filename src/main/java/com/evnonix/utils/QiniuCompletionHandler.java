/*
 * Final callback of a sound upload to Qiniu storage. It logs the result and builds the public URL
 * from the key. On success it passes that URL to the uploader's listener. On failure it wraps the
 * status code, error and URL in a QiniuUploadException and sends it both to notifyUploadFailed and
 * to EventReportFacade.
 */
package com.evnonix.utils;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.evnonix.log.EventReportFacade;
import com.evnonix.utils.exception.QiniuUploadException;

import org.json.JSONObject;

final class QiniuCompletionHandler implements UpCompletionHandler {
    private final String key;
    private final SoundUploader uploader;

    private QiniuCompletionHandler(SoundUploader uploader, String key) {
        this.uploader = uploader;
        this.key = key;
    }

    public static UpCompletionHandler create(SoundUploader uploader, String key) {
        return new QiniuCompletionHandler(uploader, key);
    }

    @Override
    public final void complete(String uploadedKey, ResponseInfo info, JSONObject jsonObject) {
        Log.d("Logger", "key=" + uploadedKey);
        // Prefers the key the service reports and falls back to the key this handler was created
        // with when that is null or empty. The prefix is fixed.
        String url = "http://media-cdn.example/" + (uploadedKey == null || uploadedKey.length() == 0 ? this.key : uploadedKey);
        Log.d("Logger", "info.isOK()=" + info.isOK());
        if (info.isOK()) {
            Log.i("SoundUploader", "onUploadSuccess:" + url);
            // Without a listener, a success is only logged.
            if (this.uploader.listener != null) {
                this.uploader.listener.onUploadSoundSuccess(url);
                return;
            }
            return;
        }
        QiniuUploadException uploadException = new QiniuUploadException(info.statusCode, info.error, url);
        this.uploader.notifyUploadFailed(uploadException);
        EventReportFacade.collectError(uploadException);
    }
}
