/*
 * Uploads one image to qiniu storage and reports either the public URL or a failure to a Callback.
 * startUpload requests an upload token from the API on an io thread; UploadKeyAction then encodes
 * the image through ImageEncodeOnSubscribe, UploadAction puts the bytes with an UploadManager, and
 * UploadCompletionHandler reports the URL. The package-private fields are the state these helpers
 * share: they read context, uri, bitmap and listener, and fill in the width and height.
 */
package com.evnonix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.evnonix.R;
import com.evnonix.api.SystemService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.buried.BuriedCache;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.Zone;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ImageUploader {

	/**
	 * Set by ImageEncodeOnSubscribe during encoding; 0 until then.
	 */
	int imageHeight;
	int imageWidth;
	Context context;
	Bitmap bitmap;
	Uri uri;
	Callback listener;
	private Subscription subscription;

	public interface Callback {
		void onUploadImageFailed(Throwable e);

		void onUploadImageSuccess(String url);
	}

	public final int getImageHeight() {
		return imageHeight;
	}

	public final int getImageWidth() {
		return imageWidth;
	}

	public final void setListener(final Callback listener) {
		this.listener = listener;
	}

	public ImageUploader(final Context context, final Uri uri) {
		super();
		this.context = context;
		this.uri = uri;
	}

	/**
	 * Token, encoding and upload failures all arrive here; after cancelUpload the listener is
	 * null, so the failure is only logged.
	 */
	void notifyUploadFailed(final Throwable error) {
		Log.i("ImageUploader", "onUploadFailed:" + error);
		if (listener != null) {
			listener.onUploadImageFailed(error);
		}
	}

	/**
	 * With a bitmap given, encoding skips the Picasso load; uri stays null.
	 */
	public ImageUploader(final Context context, final Bitmap bitmap) {
		super();
		this.context = context;
		this.bitmap = bitmap;
	}

	public final void startUpload() {
		final SystemService service = AppProxy.getInstance()
				.getApiRestAdapter().create(SystemService.class);
		// Only the token request is held in subscription; the encode and put that UploadKeyAction
		// starts later are not tied to it, so cancelUpload silences them by clearing listener.
		subscription = service.getQiNiuUploadKey(2)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(UploadKeyAction.create(this),
						UploadErrorLogger.create(this));
	}

	/**
	 * The qiniu client for the upload host R.string.upload_host_url; a developer host chosen in
	 * BuriedCache (as for the API) takes the uploads instead. Also used by SoundUploader.
	 */
	static UploadManager newUploadManager() {
		String host = BuriedCache.loadChoosedApiHost();
		// An empty stored host selects the default from resources; one host serves all three zone
		// entries, and port 80 is used when the URI has none, since getPort returns -1 then.
		Uri uri = Uri.parse(host.isEmpty()
				? AppProxy.getInstance().getContext().getString(R.string.upload_host_url) : host);
		return new UploadManager(new Configuration.Builder()
				.zone(new Zone(uri.getHost(), uri.getHost(), uri.getHost()))
				.upPort(uri.getPort() > 0 ? uri.getPort() : 80).build());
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
