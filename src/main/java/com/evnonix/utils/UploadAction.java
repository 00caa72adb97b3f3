/*
 * Rx action that receives the encoded JPEG bytes and puts them to qiniu under the file key and
 * upload token from UploadKeyAction, passing an UploadCompletionHandler that reports the result.
 */
package com.evnonix.utils;

import com.qiniu.android.storage.UploadManager;

import rx.functions.Action1;

final class UploadAction implements Action1 {
	private final ImageUploader uploader;
	private final String fileKey;
	private final String uploadToken;

	private UploadAction(final ImageUploader uploader, final String fileKey,
			final String uploadToken) {
		this.uploader = uploader;
		this.fileKey = fileKey;
		this.uploadToken = uploadToken;
	}

	public static Action1 create(final ImageUploader uploader,
			final String fileKey, final String uploadToken) {
		return new UploadAction(uploader, fileKey, uploadToken);
	}

	@Override
	public final void call(final Object object) {
		// A new UploadManager per upload, so the host chosen in BuriedCache is read at upload
		// time.
		final UploadManager uploadManager = ImageUploader.newUploadManager();
		uploadManager.put((byte[]) object, fileKey, uploadToken,
				UploadCompletionHandler.create(uploader, fileKey), null);
	}
}
