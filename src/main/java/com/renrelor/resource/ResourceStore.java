/*
 * A storage backend for downloaded bodies, keyed by Resource. save consumes the stream, and
 * getFile then returns where the body landed.
 */
package com.renrelor.resource;

import com.renrelor.net.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface ResourceStore<T> {
    File getFile(Resource resource);

    void save(Resource resource, InputStream inputStream)
            throws IOException;

    void saveWithProgress(Resource resource, InputStream inputStream, long length, ProgressCallback listener)
            throws IOException;
}
