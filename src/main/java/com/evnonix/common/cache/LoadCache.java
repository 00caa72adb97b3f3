/*
 * Read by CacheProxy: key names the stored entry, and getCacheClass is the type Gson parses it
 * into for the return value.
 */
package com.evnonix.common.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解用于，表示该方法从缓存中读取key对应的数据作为返回值
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface LoadCache {
    String key();
    Class<?> getCacheClass();
}
