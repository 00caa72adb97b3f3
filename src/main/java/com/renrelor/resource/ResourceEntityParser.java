/*
 * Turns an HTTP response body into a stored file. It asks the ResourceManager for the store that
 * matches the entity's content type, saves the body there, and returns the File the store reports
 * for the resource. When the status callback is a ProgressCallback, the save goes through the
 * progress variant, using the entity's Content-Length as the total.
 */
package com.renrelor.resource;

import com.renrelor.exception.EntityException;
import com.renrelor.exception.ResponseException;
import com.renrelor.net.ProgressCallback;
import com.renrelor.net.StatusCallback;
import com.renrelor.net.parser.ResponseParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;

/**
 * Implements the raw ResponseParser, so both methods return Object. ResourceRequest casts that
 * result back to File.
 */
public final class ResourceEntityParser implements ResponseParser {

    private Resource resource;
    private ResourceManager manager;

    public ResourceEntityParser(ResourceManager manager, Resource resource) {
        this.resource = resource;
        this.manager = manager;
    }

    /**
     * Save must finish before getFile, because the file exists only once the store has consumed
     * the stream.
     */
    private File storeEntity(ResourceStore store, InputStream inputStream)
            throws IOException {
        store.save(resource, inputStream);
        return store.getFile(resource);
    }

    private File storeEntityWithProgress(ResourceStore store,
                                         InputStream inputStream, long length, ProgressCallback listener)
            throws IOException {
        store.saveWithProgress(resource, inputStream, length, listener);
        return store.getFile(resource);
    }

    /**
     * getContentLength is -1 when the response gives no length, and that value becomes the
     * progress total.
     */
    @Override
    public final Object parse(HttpEntity entity, StatusCallback callback)
            throws IOException, ResponseException, EntityException {
        File file = null;
        if (callback instanceof ProgressCallback) {
            file = storeEntityWithProgress(manager.getStore(entity),
                    entity.getContent(), entity.getContentLength(), (ProgressCallback) callback);
        } else {
            file = storeEntity(manager.getStore(entity), entity.getContent());
        }
        // Releases whatever the store did not read, so the connection can be reused.
        entity.consumeContent();
        return file;
    }

    /**
     * The body is decompressed before storing. The counted bytes are the decompressed ones, while
     * the total is still the entity's Content-Length.
     */
    @Override
    public final Object parseGzip(HttpEntity entity, StatusCallback callback)
            throws IOException, ResponseException, EntityException {
        File file = null;
        if (callback instanceof ProgressCallback) {
            file = storeEntityWithProgress(manager.getStore(entity),
                    new GZIPInputStream(entity.getContent()), entity.getContentLength(), (ProgressCallback) callback);
        } else {
            file = storeEntity(manager.getStore(entity), new GZIPInputStream(entity.getContent()));
        }
        entity.consumeContent();
        return file;
    }

}
