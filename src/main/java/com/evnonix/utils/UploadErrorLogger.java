/*
 * Error handler for the upload-token request made in startUpload: it logs the throwable at debug
 * level and forwards it to ImageUploader.notifyUploadFailed.
 */
package com.evnonix.utils;

import android.util.Log;

import rx.functions.Action1;

final class UploadErrorLogger implements Action1 {
	private final ImageUploader uploader;

	private UploadErrorLogger(final ImageUploader uploader) {
		this.uploader = uploader;
	}

	public static Action1 create(final ImageUploader uploader) {
		return new UploadErrorLogger(uploader);
	}

	@Override
	public final void call(final Object object) {
		// Rx error callbacks receive a Throwable, so the cast holds.
		final Throwable error = (Throwable) object;
		Log.d("Logger", "error=" + error);
		uploader.notifyUploadFailed(error);
	}
}
