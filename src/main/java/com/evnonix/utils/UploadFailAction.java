/*
 * Error handler for the encoding step: it forwards the Throwable from ImageEncodeOnSubscribe to
 * ImageUploader.notifyUploadFailed, which does the logging.
 */
package com.evnonix.utils;

import rx.functions.Action1;

final class UploadFailAction implements Action1 {
	private final ImageUploader uploader;

	private UploadFailAction(final ImageUploader uploader) {
		this.uploader = uploader;
	}

	public static Action1 create(final ImageUploader uploader) {
		return new UploadFailAction(uploader);
	}

	@Override
	public final void call(final Object object) {
		uploader.notifyUploadFailed((Throwable) object);
	}
}
