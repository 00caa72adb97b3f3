/*
 * Supplies the province, city and district data used for hometowns, and keeps a copy of server
 * results in private SharedPreferences. loadCachedHomeTown prefers the hometown.json asset and
 * falls back to the stored JSON. cacheHomeTown writes that JSON as one string under a single key,
 * and clearCache removes it.
 */
package com.evnonix.page.usercenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.evnonix.TTYCApplication;
import com.evnonix.page.usercenter.model.HomeProvinceBean;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringValidator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class HomeTownCache {

    private final static String HOMETOWN_PREFERENCE_NAME = "ttyc_hometown_cache";
    private final static String HOMETOWN_CACHE_KEY = "hometown";

    public void cacheHomeTown(HomeTownService.HomeTownResult homeTownResult) {
        // commit writes synchronously, so the stored copy is in place before this method returns.
        SharedPreferences sp = TTYCApplication.mContext.getSharedPreferences(HOMETOWN_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(HOMETOWN_CACHE_KEY, GsonHolder.gson.toJson(homeTownResult));
        edit.commit();
    }

    public void clearCache() {
        SharedPreferences sp = TTYCApplication.mContext.getSharedPreferences(HOMETOWN_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(HOMETOWN_CACHE_KEY);
        EditorUtils.apply(edit);
    }

    public HomeTownService.HomeTownResult loadCachedHomeTown() {
        // The bundled asset wins whenever it parses to a non-empty list. The stored server copy is
        // read only when the asset is missing, blank or empty. Only the province list is filled on
        // this path; city and district stay null.
        String hometown = getFromAssets("hometown.json");
        if (!StringValidator.isBlank(hometown)) {
            Type hometownRequestType = new TypeToken<List<HomeProvinceBean>>() {}.getType();
            List<HomeProvinceBean> homeProvinceBeanList = GsonHolder.gson.fromJson(hometown, hometownRequestType);
            if (homeProvinceBeanList != null && homeProvinceBeanList.size() > 0) {
                HomeTownService.HomeTownResult homeTownResult = new HomeTownService.HomeTownResult();
                homeTownResult.province = homeProvinceBeanList;
                return homeTownResult;
            }
        }


        SharedPreferences sp = TTYCApplication.mContext.getSharedPreferences(HOMETOWN_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An empty-string default means a missing key leads to a null result below.
        String homeString = sp.getString(HOMETOWN_CACHE_KEY, "");
        HomeTownService.HomeTownResult homeTownResult = null;
        if (!StringValidator.isBlank(homeString)) {
            homeTownResult = GsonHolder.gson.fromJson(homeString, HomeTownService.HomeTownResult.class);
        }

        return homeTownResult;
    }


    /**
     * Reads a text asset by joining its lines with no separators. It returns null when opening or
     * reading throws, and an empty string for an empty file.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(TTYCApplication.getInstance().getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            Result = null;
        }
        return Result;
    }

}
