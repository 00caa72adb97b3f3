/*
 * RxJava OnSubscribe that turns an ImageUploader's image into JPEG bytes. It loads a bitmap from
 * the uploader's URI with Picasso when none was given, stores its width and height on the
 * uploader, and compresses it at quality 85. It then emits the bytes once, completes, and recycles
 * the bitmap; any exception goes to onError instead.
 */
package com.evnonix.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

import rx.Observable;
import rx.Subscriber;

final class ImageEncodeOnSubscribe implements Observable.OnSubscribe {
	private final ImageUploader uploader;

	private ImageEncodeOnSubscribe(final ImageUploader uploader) {
		this.uploader = uploader;
	}

	public static Observable.OnSubscribe create(final ImageUploader uploader) {
		return new ImageEncodeOnSubscribe(uploader);
	}

	@Override
	public final void call(final Object object) {

		final Subscriber subscriber = (Subscriber) object;
		try {
			// Picasso's get() loads synchronously, so this runs on the io scheduler chosen in
			// UploadKeyAction; centerInside keeps the aspect ratio within 1200×1200.
			if (uploader.bitmap == null) {
				uploader.bitmap = Picasso.with(uploader.context)
						.load(uploader.uri).resize(1200, 1200).centerInside()
						.get();
			}

			uploader.imageWidth = uploader.bitmap.getWidth();
			uploader.imageHeight = uploader.bitmap.getHeight();

			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			uploader.bitmap.compress(Bitmap.CompressFormat.JPEG, 85,
					byteArrayOutputStream);
			final byte[] data = byteArrayOutputStream.toByteArray();

			subscriber.onNext(data);
			subscriber.onCompleted();
			// Recycled only after the bytes have been emitted and the stream completed.
			uploader.bitmap.recycle();
		} catch (final Exception e) {
			subscriber.onError(e);
		}
	}
}
