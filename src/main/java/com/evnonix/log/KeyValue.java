package com.evnonix.log;

/**
 * One extra key/value for a reported event's detail.
 */
public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
