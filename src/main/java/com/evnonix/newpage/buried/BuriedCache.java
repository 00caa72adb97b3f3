/*
 * Keeps developer settings in a private preferences file: a list of API hosts, the chosen host,
 * and an on/off risk-check flag. Each write opens an editor, puts one key and hands it to
 * EditorUtils.apply. Each read supplies a default for a missing key: an empty list, an empty
 * string, or true.
 */
package com.evnonix.newpage.buried;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evnonix.app.AppProxy;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.GsonHolder;

import java.util.ArrayList;

public class BuriedCache {

    /**
     * All six methods use this one file name. Each load must read the same key that its matching
     * cache method writes.
     */
    private static final String BURIED_PREFERENCE_NAME = "buried_cache";
    private static final String BURIED_CACHE_APILIST_KEY = "api_list";
    private static final String BURIED_CACHE_HOST_KEY = "host";
    private static final String BURIED_CACHE_FZB_KEY = "fzb";

    /**
     * 缓存Api地址列表
     */
    public static void cacheApiHostList(ArrayList<String> apiHostList){
        // A list that fails the isNotEmpty check is not written, so any list stored before stays
        // in place.
        if(CollectionUtils.isNotEmpty(apiHostList)){
            SharedPreferences.Editor editor = AppProxy.getInstance().getContext().getSharedPreferences(BURIED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
            // The list is saved as a JSON string, and loadApiHostList parses it back with Gson.
            editor.putString(BURIED_CACHE_APILIST_KEY, GsonHolder.gson.toJson(apiHostList) );
            EditorUtils.apply(editor);
        }
    }

    /**
     * 缓存选中的ApiHost
     */
    public static void cacheChoosedApiHost(String apiHost){
        SharedPreferences.Editor editor = AppProxy.getInstance().getContext().getSharedPreferences(BURIED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(BURIED_CACHE_HOST_KEY, apiHost);
        EditorUtils.apply(editor);
    }

    /**
     * 缓存是否开启风险校验
     */
    public static void cacheFZB(boolean enabled){
        SharedPreferences.Editor editor = AppProxy.getInstance().getContext().getSharedPreferences(BURIED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(BURIED_CACHE_FZB_KEY, enabled);
        EditorUtils.apply(editor);
    }

    /**
     * 读取缓存的Api地址列表
     */
    public static ArrayList<String> loadApiHostList(){
        String json = AppProxy.getInstance().getContext().getSharedPreferences(BURIED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(BURIED_CACHE_APILIST_KEY, "");
        // With nothing stored the default is "", so the method builds a new empty list instead of
        // calling Gson.
        if(!TextUtils.isEmpty(json))
            return GsonHolder.gson.fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
        else
            return new ArrayList<String>();
    }

    /**
     * 读取缓存的Api地址
     */
    public static String loadChoosedApiHost(){
        // Returns "" when no host has been chosen.
        return AppProxy.getInstance().getContext().getSharedPreferences(BURIED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(BURIED_CACHE_HOST_KEY, "");
    }

    /**
     * 读取是否开启风险校验
     */
    public static boolean loadFZB(){
        // 默认风险控制
        return AppProxy.getInstance().getContext().getSharedPreferences(BURIED_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(BURIED_CACHE_FZB_KEY, true);
    }

}
