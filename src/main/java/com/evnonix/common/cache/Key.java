/*
 * Read at runtime by CacheProxy, which stores the marked argument as JSON under value in the
 * interface's cache file.
 */
package com.evnonix.common.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解用于标注需要缓存的参数，value为缓存的键
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Key {
    String value();
}
