/*
 * An InputStream wrapper that counts the bytes read through it into a DownloadStatus. After every
 * read call it hands that status to the ProgressCallback. All other operations go straight to the
 * wrapped stream, so consumers such as the caches read through it without knowing.
 */
package com.renrelor.resource;

import com.renrelor.net.ProgressCallback;
import com.renrelor.net.ProgressCallback.DownloadStatus;

import java.io.IOException;
import java.io.InputStream;

public final class ProgressInputStream extends InputStream {
    InputStream stream;

    long totalSize;
    ProgressCallback listener;
    DownloadStatus status;

    /**
     * A null stream is rejected at once with an IOException, so the later delegating calls never
     * meet null.
     */
    public ProgressInputStream(InputStream inputStream, long totalSize, ProgressCallback listener) throws IOException {
        if (inputStream == null)
            throw new IOException();
        this.totalSize = totalSize;
        this.listener = listener;
        status = new DownloadStatus(totalSize);
        stream = inputStream;
    }

    @Override
    public final int available() throws IOException {
        return stream.available();
    }

    @Override
    public final void close() throws IOException {
        stream.close();
    }

    @Override
    public final void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public final boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public final int read() throws IOException {
        int i = stream.read();
        if (i != -1)
            status.addReceived(1);
        if (listener != null)
            listener.statusCallback(status);
        return i;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        int length = stream.read(buffer);
        if (length > 0)
            status.addReceived(length);
        if (listener != null)
            listener.statusCallback(status);
        return length;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length)
            throws IOException {
        int len = stream.read(buffer, offset, length);
        if (len > 0)
            status.addReceived(len);
        if (listener != null)
            listener.statusCallback(status);
        return len;
    }

    /**
     * Replaces the status, so counting restarts at zero rather than at the marked position. The
     * listener is told right away.
     */
    @Override
    public final synchronized void reset() throws IOException {
        stream.reset();
        status = new DownloadStatus(totalSize);
        if (listener != null)
            listener.statusCallback(status);
    }

    /**
     * Skipped bytes are not added to the received count.
     */
    @Override
    public final long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }
}
