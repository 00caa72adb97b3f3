package com.evnonix.utils;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * For a single object (e.g. an account) empty means null.
     */
    public static boolean isEmpty(Object object) {
        return object == null;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
