/*
 * Saves downloaded bodies into a DiskCache, keyed by the resource URI. Each method does nothing,
 * or returns null, when the cache, the resource or its URI is null.
 */
package com.renrelor.resource;

import com.renrelor.cache.DiskCache;
import com.renrelor.net.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class FileResourceStore implements ResourceStore<File> {
    public DiskCache diskCache;

    public FileResourceStore(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    /**
     * Returns null under the same guard, so callers must handle a missing file.
     */
    @Override
    public final File getFile(Resource resource) {
        File file = null;
        if (diskCache != null && resource != null && resource.getUri() != null)
            file = diskCache.getFile(resource.getUri());
        return file;
    }

    @Override
    public final void save(Resource resource, InputStream inputStream) throws IOException {
        if (diskCache != null && resource != null && resource.getUri() != null)
            diskCache.save(resource.getUri(), inputStream);
    }

    /**
     * When the guard fails, the stream is not read and the callback is never called.
     */
    @Override
    public final void saveWithProgress(final Resource resource, InputStream inputStream, long length, final ProgressCallback callback)
            throws IOException {
        if (diskCache != null && resource != null && resource.getUri() != null) {
            ProgressInputStream pis = new ProgressInputStream(inputStream, length, callback);
            save(resource, pis);
        }
    }

}
