/*
 * Handles the upload-token response: it uses upload_key as the qiniu token, generates a file key,
 * and starts encoding the image on an io thread. The encoded bytes go to UploadAction and any
 * error to UploadFailAction, both on the main thread.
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

final class UploadKeyAction implements Action1 {
	private final ImageUploader uploader;

	private UploadKeyAction(final ImageUploader uploader) {
		this.uploader = uploader;
	}

	public static Action1 create(final ImageUploader uploader) {
		return new UploadKeyAction(uploader);
	}

	@Override
	public final void call(final Object object) {
		final SystemService.GetUpLoadKeyResult result = (SystemService.GetUpLoadKeyResult) object;

		Log.d("Logger", "result.upload_key=" + result.upload_key);

		final String uploadToken = result.upload_key;
		// The file key is a random UUID with its hyphens removed, followed by the MD5 of the
		// current millis; it is later used for the upload and as the fallback in the image URL.
		final String fileKey = UUID.randomUUID().toString().replace("-", "")
				+ MD5Utils.md5(System.currentTimeMillis() + "");

		Observable.create(ImageEncodeOnSubscribe.create(uploader))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(UploadAction.create(uploader, fileKey, uploadToken),
						UploadFailAction.create(uploader));
	}

}
