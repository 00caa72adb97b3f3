/*
 * Builds runtime proxies for annotated interfaces, so calling their methods reads or writes
 * SharedPreferences entries instead of running code. create checks the interface with
 * Utils.validateServiceClass and attaches a CacheHandler, which fixes the preferences name once
 * from the interface. On each call the handler scans the method's annotations: LoadCache reads one
 * stored entry and returns it parsed, Cache writes every @Key argument as JSON, and a method with
 * neither returns null.
 */
package com.evnonix.common.cache;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CacheProxy {

    private class CacheHandler implements InvocationHandler {

        private Class<?> service;
        private String name;

        public CacheHandler(Class<?> service) {
            this.service = service;
            // Computed once, so all calls through one proxy use the same preferences file.
            name = CacheUtil.getCacheName(service);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object object = null;
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations) {
                Class clasz = annotation.annotationType();
                if (clasz == LoadCache.class) {
                    String key = ((LoadCache) annotation).key();
                    Class cacheClass = ((LoadCache) annotation).getCacheClass();
                    object = CacheUtil.loadCache(name, key, cacheClass);
                    // The loop stops at the first LoadCache, so the method's result is the loaded
                    // value and the remaining annotations are skipped.
                    break;
                }

                if (clasz == Cache.class) {
                    Annotation[][] parameterAnnotations = method.getParameterAnnotations();
                    // Index i pairs each parameter's annotations with args[i]; parameters without
                    // @Key are not stored.
                    for (int i = 0; i < parameterAnnotations.length; i++) {
                        Annotation[] paramAnnotations = parameterAnnotations[i];
                        if (paramAnnotations != null) {
                            for (Annotation paramAnnotation : paramAnnotations) {
                                if (paramAnnotation.annotationType() == Key.class) {
                                    String key = ((Key) paramAnnotation).value();
                                    // The stored value is the argument that carries @Key,
                                    // as JSON.
                                    String json = Utils.gson.toJson(args[i]);
                                    CacheUtil.cache(name, key, json);
                                }
                            }
                        }
                    }
                }
            }

            return object;
        }
    }

    public <T> T create(Class<T> service) {
        Utils.validateServiceClass(service);
        return (T) Proxy.newProxyInstance(
                service.getClassLoader(), new Class<?>[]{service}, new CacheHandler(service));
    }
}
