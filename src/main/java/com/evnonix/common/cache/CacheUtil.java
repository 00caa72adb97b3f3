/*
 * Static helpers that keep cached values as strings in app-private SharedPreferences files, one
 * file per cache name, opened from the application context through AppProxy. cache writes one
 * entry, clear empties a file, getCacheName picks the file name for an interface, and loadCache
 * reads an entry back and parses it with the shared Gson.
 */
package com.evnonix.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.evnonix.app.AppProxy;

public class CacheUtil {

    public static void cache(String name, String key, String value) {
        SharedPreferences sharedPreferences = AppProxy.getInstance().getContext().
                getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // Above Froyo, apply writes to disk in the background; Froyo and older lack apply, so
        // commit writes synchronously.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void clear(Class<?> service) {
        String name = getCacheName(service);
        clear(name);
    }

    public static void clear(String name) {
        SharedPreferences sharedPreferences = AppProxy.getInstance().getContext().
                getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static String getCacheName(Class<?> service) {
        NormalCache normalCache = service.getAnnotation(NormalCache.class);
        return normalCache != null ? service.getAnnotation(NormalCache.class).name() : service.getSimpleName();
    }

    public static <T> T loadCache(String name, String key, Class<T> cacheClass) {
        T object = null;

        SharedPreferences sharedPreferences = AppProxy.getInstance().getContext().
                getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key yields an empty string, so loadCache returns null for it.
        String json = sharedPreferences.getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            object = Utils.gson.fromJson(json, cacheClass);
        }

        return object;
    }
}
