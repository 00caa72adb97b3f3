/*
 * Process-wide downloader that fetches resources through a RequestQueue and stores each body in a
 * disk or bitmap cache, chosen by the response content type. Builder.build creates the single
 * instance, its caches and its stores, and getInstance returns it afterwards. request and
 * requestFile share one Request2 per Resource through pendingRequests. When a request ends, its
 * entry is removed and Observable subscribers receive a ResourceEvent saying whether it succeeded.
 */
package com.renrelor.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrelor.exception.RequestError;
import com.renrelor.cache.BitmapCache;
import com.renrelor.cache.CacheConfig;
import com.renrelor.cache.CacheEntry;
import com.renrelor.cache.DiskCache;
import com.renrelor.net.ProgressCallback;
import com.renrelor.net.Request2;
import com.renrelor.net.RequestQueue;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.apache.http.HttpEntity;

public final class ResourceManager extends Observable {
    Context context;
    /**
     * Downloads in flight, keyed by Resource through HashMap equality. An entry is added before
     * queueing and removed in the completion handlers.
     */
    Map<Resource, Request2<File>> pendingRequests;
    DiskCache diskCache;
    BitmapCache bitmapCache;
    CacheConfig cacheConfig;
    RequestQueue requestQueue;
    /**
     * Maps a content-type prefix to a store. "*" is the fallback, and "image" exists only when the
     * bitmap cache is enabled.
     */
    Map<String, ResourceStore> storesByType;

    static ResourceManager instance;

    public static final class Builder {
        private boolean diskCacheEnabled;
        private int cacheSeconds;
        private String cacheDirectory;

        /**
         * 120 seconds, applied only as the bitmap cache expiry and only when enableDiskCache was
         * also called.
         */
        public final Builder withDefaultCacheTime() {
            this.cacheSeconds = 120;
            return this;
        }

        public final Builder setCacheDirectory(String cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        /**
         * Once an instance exists, every later build returns it and ignores this builder's
         * settings and the context.
         */
        public final ResourceManager build(Context context) {
            if (instance != null) {
                return instance;
            }
            ResourceManager manager = new ResourceManager(context, cacheDirectory);
            // The bitmap cache is created only when enabled, so bitmapCache may stay null. The
            // is/get methods below check for that.
            if (diskCacheEnabled) {
                if (manager.bitmapCache == null) {
                    manager.bitmapCache = new BitmapCache.Builder(manager.context)
                            .setCacheConfig(manager.cacheConfig).build();
                }
                if (cacheSeconds > 0) {
                    manager.bitmapCache.setExpiry(cacheSeconds);
                }
            }
            // The disk cache is always created, from the same CacheConfig as the bitmap cache.
            if (manager.diskCache == null) {
                manager.diskCache = new DiskCache.Builder().setCacheConfig(
                        manager.cacheConfig).build();
            }
            if (manager.storesByType == null) {
                manager.storesByType = new HashMap<String, ResourceStore>();
                manager.storesByType.put("*", new FileResourceStore(
                        manager.diskCache));
                if (manager.bitmapCache != null) {
                    manager.storesByType.put("image",
                            new BitmapResourceStore(manager.bitmapCache));
                }
            }

            // Valid because the constructor has already called RequestQueue.init with the context.
            manager.requestQueue = RequestQueue.getInstance();
            instance = manager;
            return manager;
        }

        public final Builder enableDiskCache() {
            this.diskCacheEnabled = true;
            return this;
        }
    }

    /**
     * Without a directory, CacheConfig uses its defaults. The resulting config is shared by both
     * caches that build creates.
     */
    private ResourceManager(Context context, String cacheDirectory) {
        RequestQueue.init(context);
        this.context = context;
        if (cacheDirectory == null) {
            this.cacheConfig = new CacheConfig.Builder().build(context);
        } else {
            this.cacheConfig = new CacheConfig.Builder()
                    .setCacheDirectory(cacheDirectory).build(context);
        }
        this.pendingRequests = new HashMap<Resource, Request2<File>>();
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    public final class ResourceEvent {
        Resource resource;
        boolean success;

        public ResourceEvent(Resource resource, boolean success) {
            this.resource = resource;
            this.success = success;
        }

        public final Resource getResource() {
            return resource;
        }

        public final boolean isSuccess() {
            return success;
        }
    }

    /**
     * Picks the store whose key is a prefix of the Content-Type. For example, "image/png" matches
     * "image" and goes to the bitmap store, while "text/html", a missing header or an empty header
     * falls back to "*".
     */
    final ResourceStore getStore(HttpEntity entity) {
        String responseContentType = null;
        if (entity.getContentType() == null) {
            return storesByType.get("*");
        } else {
            responseContentType = entity.getContentType().getValue();
        }
        if (TextUtils.isEmpty(responseContentType)) {
            return storesByType.get("*");
        }
        
        // HashMap order is unspecified, so the first prefix match wins. With only "image" and "*"
        // as keys, at most one matches an ordinary type.
        for(Map.Entry<String, ResourceStore> store:storesByType.entrySet()) {
        	if (responseContentType.startsWith(store.getKey()))
                return store.getValue();
		}
        return storesByType.get("*");
    }


    public final void checkPending(Resource resource) {
        if (pendingRequests.containsKey(resource)) {
            Request2<File> request2 = pendingRequests.get(resource);
        }
    }

    /**
     * A URI that is not http or https makes ResourceRequest throw URISyntaxException here. If the
     * resource is already pending, the existing request is returned, and this call's callback and
     * progressCallback are not attached to it.
     */
    public final Request2<File> request(final Resource resource,
                                        final FileCallback callback, ProgressCallback progressCallback)
            throws URISyntaxException {
        Request2<File> request = null;
        if (pendingRequests.containsKey(resource)) {
            request = pendingRequests.get(resource);
        } else {
            request = new ResourceRequest(this, resource, progressCallback) {
                @Override
                public void onComplete(Request2<File> request, File file) {
                    if (callback != null) {
                        callback.onComplete(request, file);
                    }
                    // Observable ignores notifyObservers unless setChanged was called first.
                    // Because the pending entry is removed before observers run, an observer that
                    // requests the resource again starts a new download.
                    setChanged();
                    pendingRequests.remove(resource);
                    notifyObservers(new ResourceEvent(resource, true));
                    Log.d("requestResource", file.getPath());
                }

                @Override
                public void onFailure(Request2<File> request, RequestError error) {

                    if (callback != null) {
                        callback.onFailure(request, error);
                    }
                    setChanged();
                    pendingRequests.remove(resource);
                    notifyObservers(new ResourceEvent(resource, false));
                    Log.d("requestResource", error.getMessage());
                }
            }.buildRequest();
            // The entry is stored before queueing, so the completion handler's remove finds it.
            pendingRequests.put(resource, request);
            requestQueue.add(request);
        }
        return request;
    }

    /**
     * Same dedupe and events as request, but with no caller callback and no progress reporting, so
     * only observers learn the outcome.
     */
    public final Request2<File> requestFile(final Resource resource)
            throws URISyntaxException {
        Request2<File> request = null;
        if (pendingRequests.containsKey(resource)) {
            request = pendingRequests.get(resource);
        } else {
            final FileCallback callback = null;
            request = new ResourceRequest(this, resource) {
                @Override
                public void onComplete(Request2<File> request, File file) {
                    if (callback != null) {
                        callback.onComplete(request, file);
                    }
                    setChanged();
                    pendingRequests.remove(resource);
                    notifyObservers(new ResourceEvent(resource, true));
                    Log.d("requestResource", file.getPath());
                }

                @Override
                public void onFailure(Request2<File> request, RequestError error) {

                    if (callback != null) {
                        callback.onFailure(request, error);
                    }
                    setChanged();
                    pendingRequests.remove(resource);
                    notifyObservers(new ResourceEvent(resource, false));
                    Log.d("requestResource", error.getMessage());
                }
            }.buildRequest();
            pendingRequests.put(resource, request);
            requestQueue.add(request);
        }
        return request;
    }

    /**
     * Checks only the disk cache, so a body saved by the bitmap store is not seen here.
     */
    public final boolean isCached(Resource resource) {
        if (resource.getUri() == null) {
            return false;
        }
        return diskCache.contains(resource.getUri());
    }

    /**
     * Returns false when the bitmap cache was never enabled.
     */
    public final boolean isBitmapCached(Resource resource) {
        if (resource == null || resource.getUri() == null || bitmapCache == null) {
            return false;
        }
        return bitmapCache.contains(resource.getUri());
    }

    public final File getCachedFile(Resource resource) {
        if (resource.getUri() == null) {
            return null;
        }
        return diskCache.getFile(resource.getUri());
    }

    /**
     * Returns the bitmap cache's entry, or null when the resource has no URI or the bitmap cache
     * is disabled.
     */
    public final CacheEntry getCacheEntry(Resource resource) {
        if (resource == null || resource.getUri() == null || bitmapCache == null) {
            return null;
        }
        return bitmapCache.getEntry(resource.getUri());
    }
}
