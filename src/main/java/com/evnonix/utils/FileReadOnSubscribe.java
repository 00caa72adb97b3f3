/*
 * Reads the uploader's whole file into memory as one byte array for an RxJava Observable. When
 * subscribed, it copies the file in 1024-byte chunks into a ByteArrayOutputStream, then emits the
 * bytes once and completes. Any exception instead closes the input stream and goes to onError.
 * UploadKeyHandler subscribes it on the io scheduler, so the blocking reads stay off the main
 * thread.
 */
package com.evnonix.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import rx.Observable;
import rx.Subscriber;

final class FileReadOnSubscribe implements Observable.OnSubscribe {
    private final SoundUploader uploader;

    private FileReadOnSubscribe(SoundUploader uploader) {
        this.uploader = uploader;
    }

    public static Observable.OnSubscribe create(SoundUploader uploader) {
        return new FileReadOnSubscribe(uploader);
    }

    @Override // rx.functions.Action1
    public final void call(Object value) {
        Subscriber subscriber = (Subscriber) value;
        FileInputStream inputStream = null;
        try {
            File file = new File(this.uploader.filePath);
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            while (true) {
                int n = inputStream.read(b);
                // read returns -1 only at end of stream. A 2500-byte file takes reads of 1024,
                // 1024 and 452 bytes before that.
                if (n != -1) {
                    outputStream.write(b, 0, n);
                } else {
                    inputStream.close();
                    outputStream.close();
                    // An empty file still emits a zero-length array before completing.
                    subscriber.onNext(outputStream.toByteArray());
                    subscriber.onCompleted();
                    return;
                }
            }
        } catch (Exception e) {
            // inputStream is still null when opening the file failed, for example on a missing
            // path, so only a stream that was opened gets closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            subscriber.onError(e);
        }
    }
}
