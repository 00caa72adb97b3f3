/*
 * Receives qiniu's result for one upload, builds the image URL from the key, and reports success
 * to the uploader's listener, or failure as a QiniuUploadException to both the uploader and the
 * error reporter.
 */
package com.evnonix.utils;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.evnonix.log.EventReportFacade;
import com.evnonix.utils.exception.QiniuUploadException;

import org.json.JSONObject;

final class UploadCompletionHandler implements UpCompletionHandler {
	private final ImageUploader uploader;
	private final String fileKey;

	private UploadCompletionHandler(final ImageUploader uploader,
			final String fileKey) {
		this.uploader = uploader;
		this.fileKey = fileKey;
	}

	public static UpCompletionHandler create(final ImageUploader uploader,
			final String fileKey) {
		return new UploadCompletionHandler(uploader, fileKey);
	}

	@Override
	public final void complete(final String key, final ResponseInfo info,
			final JSONObject object) {
		final String finalKey;
		// Falls back to the key generated before the upload when the response gives a null or
		// empty key, so the URL is built from the expected name.
		if (key == null || key.length() == 0) {
			finalKey = fileKey;
		} else {
			finalKey = key;
		}
		final String photoUrl = "http://image-media.example/" + finalKey;
		// The listener is read when the upload completes; after cancelUpload it is null and
		// success is dropped.
		if (info.isOK()) {
			Log.i("ImageUploader", "onUploadSuccess:" + photoUrl);
			if (uploader.listener != null) {
				uploader.listener.onUploadImageSuccess(photoUrl);
			}
		} else {
			final QiniuUploadException exception = new QiniuUploadException(
					info.statusCode, info.error, photoUrl);
			uploader.notifyUploadFailed(exception);
			// The error is collected whether or not a listener is still set.
			EventReportFacade.collectError(exception);
		}
	}
}
