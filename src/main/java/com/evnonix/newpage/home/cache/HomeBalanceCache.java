/*
 * Keeps small home-page values in SharedPreferences as strings through static methods. The balance
 * and the city config share the "balance_cache" file under different keys, while the main-page
 * banner has a file of its own. Objects are written as Gson JSON, and each loader returns a
 * default value when nothing is stored under its key. isDriverPageNeed is a separate in-memory
 * flag that is never written to preferences.
 */
package com.evnonix.newpage.home.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnonix.api.CityConfigService.Banners;
import com.evnonix.api.CityConfigService.CityConfig;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.mine.model.SeekNewUser;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.GsonHolder;

public class HomeBalanceCache {
    private static final String BALANCE_PREFERENCE_NAME = "balance_cache";
    private static final String BANNER_MAIN_PAGE_NAME = "banner_main_page_cache";
    private static final String BALANCE_CACHE_KEY = "balance";
    private static final String BANNER_CACHE_KEY = "banner";
    private static final String BANNER_MAIN_PAGE = "banner_main_page";

    public static void cacheBalance(double balance) {
        SharedPreferences preferences = AppProxy.getInstance().getContext().getSharedPreferences(BALANCE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as text, e.g. 12.5 becomes "12.5"; loadBalance parses it back to a double.
        editor.putString(BALANCE_CACHE_KEY, String.valueOf(balance));
        EditorUtils.apply(editor);
    }

    public static double loadBalance() {
        SharedPreferences preferences = AppProxy.getInstance().getContext().getSharedPreferences(BALANCE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // With no stored entry the "0" default makes this return 0.0.
        return Double.parseDouble(preferences.getString(BALANCE_CACHE_KEY, "0"));
    }

    public static void cacheCityConfig(CityConfig cityConfig) {
        SharedPreferences preferences = AppProxy.getInstance().getContext().getSharedPreferences(BALANCE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The whole CityConfig goes under the "banner" key of the balance file, next to the
        // balance entry.
        editor.putString(BANNER_CACHE_KEY, GsonHolder.gson.toJson(cityConfig));
        EditorUtils.apply(editor);
    }

    /**
     * Static and in memory only, so it is false again whenever the class is loaded afresh.
     */
    private static boolean isDriverPageNeed = false;

    public static boolean isDriverPageNeed() {
        return isDriverPageNeed;
    }

    public static void setIsDriverPageNeed(boolean needDriverPage) {
        isDriverPageNeed = needDriverPage;
    }


    public static CityConfig loadCachedCityConfig() {
        SharedPreferences preferences = AppProxy.getInstance().getContext().getSharedPreferences(BALANCE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String cityConfigJson = preferences.getString(BANNER_CACHE_KEY, "");
        CityConfig cityConfig;
        if (!TextUtils.isEmpty(cityConfigJson)) {
            cityConfig = GsonHolder.gson.fromJson(cityConfigJson, CityConfig.class);
        } else {
            // The fallback config gets an empty Banners so that cityConfig.banner is not null on
            // this path.
            cityConfig = new CityConfig();
            cityConfig.banner = new Banners();
        }
        return cityConfig;
    }

    public static void cacheUserMainPageBanner(SeekNewUser seekNewUser) {
        SharedPreferences preferences = AppProxy.getInstance().getContext().getSharedPreferences(BANNER_MAIN_PAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BANNER_MAIN_PAGE, GsonHolder.gson.toJson(seekNewUser));
        EditorUtils.apply(editor);

    }

    public static SeekNewUser loadUserMainPageBanner() {
        SharedPreferences preferences = AppProxy.getInstance().getContext().getSharedPreferences(BANNER_MAIN_PAGE_NAME, Context.MODE_PRIVATE);
        String cityConfigJson = preferences.getString(BANNER_MAIN_PAGE, "");
        // Uses the same empty-string test as loadCachedCityConfig and returns a fresh SeekNewUser
        // when nothing is stored.
        return !TextUtils.isEmpty(cityConfigJson) ? GsonHolder.gson.fromJson(cityConfigJson, SeekNewUser.class) : new SeekNewUser();
    }
}
