/*
 * Without it, CacheUtil.getCacheName uses the interface's simple name as the preferences file
 * name.
 */
package com.evnonix.common.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解作用在接口上，用于指定该接口的缓存名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NormalCache {
    String name() default "";
}
