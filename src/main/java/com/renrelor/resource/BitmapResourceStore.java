/*
 * Saves downloaded bodies into a BitmapCache, keyed by the resource URI, and finds the stored file
 * by the same key. saveWithProgress wraps the stream so the cache's own reads report progress.
 */
package com.renrelor.resource;

import android.graphics.drawable.BitmapDrawable;

import com.renrelor.cache.BitmapCache;
import com.renrelor.net.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapResourceStore implements ResourceStore<BitmapDrawable> {

    BitmapCache cache;

    public BitmapResourceStore(BitmapCache cache) {
        this.cache = cache;
    }

    /**
     * Unlike FileResourceStore, this has no null guard: resource and cache must both be non-null.
     */
    @Override
    public final File getFile(Resource resource) {
        File file = cache.getFile(resource.getUri());
        return file == null ? null : file;
    }

    @Override
    public final void save(Resource resource, InputStream inputStream) throws IOException {
        cache.save(resource.getUri(), inputStream);
    }

    @Override
    public final void saveWithProgress(final Resource resource, InputStream inputStream, long length, final ProgressCallback callback)
            throws IOException {
        // Progress is reported as the cache pulls bytes from pis, against the caller's length.
        ProgressInputStream pis = new ProgressInputStream(inputStream, length, callback);
        save(resource, pis);
    }

}
