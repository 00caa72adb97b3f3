/*
 * An abstract FileCallback that accepts only http and https resources and turns one into a
 * Request2<File>. The built request's success and error handlers forward to this object's
 * onComplete and onFailure, which ResourceManager supplies in anonymous subclasses. The attached
 * ResourceEntityParser saves the response body into a store, so the result is the stored File.
 */
package com.renrelor.resource;

import com.renrelor.exception.RequestError;
import com.renrelor.net.ProgressCallback;
import com.renrelor.net.Request2;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public abstract class ResourceRequest implements FileCallback {

    private Resource resource;
    private ResourceManager manager;
    private ProgressCallback listener;

    public ResourceRequest(ResourceManager manager, Resource resource)
            throws URISyntaxException {
        this(manager, resource, null);
    }


    /**
     * Validates the scheme before any field is set. Any other scheme, or none, throws
     * URISyntaxException with the URI as its input string.
     */
    public ResourceRequest(ResourceManager manager, Resource resource,
                           ProgressCallback listener) throws URISyntaxException {
        String scheme = resource.getUri().getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
        } else {
            throw new URISyntaxException(resource.getUri().toString(),
                    "scheme invilidate fail");
        }
        this.manager = manager;
        this.listener = listener;
        this.resource = resource;
    }

    /**
     * Each call creates a new Request2, so callers must queue the one they get back.
     */
    public final Request2<File> buildRequest() {
        Request2<File> request2 = new Request2<File>(URI.create(resource
                .getUri().toString())) {
            @Override
            public void onError(RequestError error) {
                ResourceRequest.this.onFailure(this, error);
            }

            @Override
            public void onSuccess(Object t) {
            	// The parser is raw and passes an Object, which ResourceEntityParser always fills
            	// with a File or null.
            	File result = (File) t;
                ResourceRequest.this.onComplete(this, result);
            }
        };
        if (listener != null) {
            request2.setProgressCallback(listener);
        }
        // Saving by content type and returning the file depend on this parser. Without it the
        // request has no File result.
        request2.setResponseParser(new ResourceEntityParser(manager,
                resource));
        return request2;
    }
}
