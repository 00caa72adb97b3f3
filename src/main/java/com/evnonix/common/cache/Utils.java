/*
 * Package-only helpers for the cache proxy: a check that the proxied type is an interface
 * extending no other, and one shared Gson used to write and read cached values.
 */
package com.evnonix.common.cache;

import com.google.gson.Gson;

final class Utils {

    static <T> void validateServiceClass(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("Only interface endpoint definitions are supported.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("Interface definitions must not extend other interfaces.");
        }
    }

    private Utils() {
        // No instances.
    }

    public static Gson gson = new Gson();
}
