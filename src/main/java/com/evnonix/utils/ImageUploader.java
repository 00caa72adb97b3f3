package com.evnonix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.evnonix.api.SystemService;
import com.evnonix.app.AppProxy;

import rx.Subscription;
import rx.schedulers.Schedulers;

public final class ImageUploader {

	int imageHeight;
	int imageWidth;
	Context context;
	Bitmap bitmap;
	Uri uri;
	Callback2 listener;
	private Subscription subscription;

	public interface Callback2 {
		void onUploadImageFailed(Throwable e);

		void onUploadImageSuccess(String url);
	}

	public final int getImageHeight() {
		return imageHeight;
	}

	public final int getImageWidth() {
		return imageWidth;
	}

	public final void setListener(final Callback2 listener) {
		this.listener = listener;
	}

	public ImageUploader(final Context context, final Uri uri) {
		super();
		this.context = context;
		this.uri = uri;
	}

	void notifyUploadFailed(final Throwable error) {
		Log.i("ImageUploader", "onUploadFailed:" + error);
		if (listener != null) {
			listener.onUploadImageFailed(error);
		}
	}

	public ImageUploader(final Context context, final Bitmap bitmap) {
		super();
		this.context = context;
		this.bitmap = bitmap;
	}

	public final void startUpload() {
		final SystemService service = AppProxy.getInstance()
				.getApiRestAdapter().create(SystemService.class);
		subscription = service.getQiNiuUploadKey(2)
				.subscribeOn(Schedulers.io())
				.subscribe(UploadKeyAction.create(this),
						UploadErrorLogger.create(this));
	}

	public final void cancelUpload() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		if (listener != null) {
			listener = null;
		}
	}

}
