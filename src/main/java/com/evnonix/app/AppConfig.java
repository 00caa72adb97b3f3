/*
 * Resolves app settings from Android resources. The API host can be overridden by a value saved in
 * BuriedCache, and the channel is whatever AppGlobalManager.handleAppChannel stored in
 * NetworkLocationInfo.
 */
package com.evnonix.app;

import android.content.Context;
import android.text.TextUtils;

import com.evnonix.R;
import com.evnonix.newpage.buried.BuriedCache;
import com.evnonix.utils.NetworkLocationInfo;

public class AppConfig {

    private Context mContext;

    public AppConfig(Context ctx) {
        mContext = ctx;
    }

    /**
     * Uses the saved host when it is non-empty; an empty or null value falls back to the resource
     * string.
     */
    public String getApiHostUrl() {
        String url = BuriedCache.loadChoosedApiHost();
        if (TextUtils.isEmpty(url)) {
            return mContext.getResources().getString(R.string.api_host_url);
        } else {
            return url;
        }
    }

    public String getMainHostUrl() {
        return mContext.getResources().getString(R.string.main_host_url);
    }

    public String getActHost() {
        return mContext.getResources().getString(R.string.act_host_url);
    }

    public String getAppVersion() {
        return "3.6.0";
    }

    public String getAppChannel() {
        return NetworkLocationInfo.getCachedAddress();
    }

    /**
     * Joins the main host and the city id; with a host of H and ciyId 12 the result is
     * H/page/city_tariff?city_id=12.
     */
    public String getTrafficSpecialUrl(int ciyId) {
        return String.format("%s/page/city_tariff?city_id=%d", getMainHostUrl(), ciyId);
    }

    public int getIXTuiAppKey() {
        return mContext.getResources().getInteger(R.integer.ixintui_app_key);
    }

    public String getMIAppID() {
        return mContext.getResources().getString(R.string.mipush_app_id);
    }

    public String getMIAppKey() {
        return mContext.getResources().getString(R.string.mipush_app_key);
    }

    public boolean animEnable() {
        return false;
    }
}
