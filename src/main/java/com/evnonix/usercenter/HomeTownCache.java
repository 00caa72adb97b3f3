/*
 * Supplies province, city and district data. A bundled hometown.json asset is preferred, and a
 * Gson copy kept in private SharedPreferences is the fallback. HomeTownManager reads through
 * loadCachedHomeTown when it is constructed and writes with cacheHomeTown after a network load.
 * Every method reaches storage through the static application context, so the application must be
 * initialized first.
 */
package com.evnonix.usercenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.evnonix.TTYCApplication;
import com.evnonix.usercenter.model.HomeProvinceBean;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class HomeTownCache {
    //缓存相关
    private static final String HOMETOWN_PREFERENCE_NAME = "ttyc_hometown_cache";

    private static final String HOMETOWN_CACHE_KEY = "hometown";

    /**
     * Serializes the whole result with the shared Gson instance and uses commit, so the write
     * finishes before the method returns.
     */
    public void cacheHomeTown(HomeTownService.HomeTownResult homeTownBean){
        SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(HOMETOWN_PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(HOMETOWN_CACHE_KEY, JsonUtils.gson.toJson(homeTownBean));
        editor.commit();
    }

    /**
     * Removes only the hometown key. The next loadCachedHomeTown then finds nothing in
     * preferences, but a readable asset still takes precedence.
     */
    public void clearCache(){
        SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(
                HOMETOWN_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(HOMETOWN_CACHE_KEY);
        EditorUtils.apply(edit);
    }

    /**
     * Reads an asset file into one string with the line breaks dropped, so the lines "[" and "{}]"
     * give "[{}]". An empty file yields "", while any failure, such as a missing file, is logged
     * and yields null.
     */
    public String getFromAssets(String fileName) {
        String content = null;
        try (InputStreamReader inputReader = new InputStreamReader(TTYCApplication.getInstance().getResources().getAssets().open(fileName));
             BufferedReader bufferedReader = new BufferedReader(inputReader)) {
            String line = "";
            content = "";
            while ((line = bufferedReader.readLine()) != null) {
                content += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            content = null;
        }
        return content;
    }

    /**
     * Returns null when neither source has data, which HomeTownManager takes as the signal to
     * fetch from the network.
     */
    public HomeTownService.HomeTownResult loadCachedHomeTown(){
        String fromHome = getFromAssets("hometown.json");
        if (!StringUtils.isEmpty(fromHome)) {
            List<HomeProvinceBean> homeProvinceBeans = JsonUtils.gson.fromJson(fromHome, new TypeToken<List<HomeProvinceBean>>() {
            }.getType());
            // A null parse or an empty list falls through to the preferences copy instead of
            // returning an empty result. A result built from the asset has only province set,
            // leaving city and district null.
            if (homeProvinceBeans != null && homeProvinceBeans.size() > 0) {
                HomeTownService.HomeTownResult result = new HomeTownService.HomeTownResult();
                result.province = homeProvinceBeans;
                return result;
            }
        }

        SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(HOMETOWN_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key gives the empty default, which leads to the final return null.
        String hometown = preferences.getString(HOMETOWN_CACHE_KEY, "");
        if (!StringUtils.isEmpty(hometown)){
            HomeTownService.HomeTownResult homeTownBean = JsonUtils.gson.fromJson(hometown, HomeTownService.HomeTownResult.class);
            return homeTownBean;
        }
        return null;
    }
}
