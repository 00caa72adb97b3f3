/*
 * Persists heartbeat results as JSON strings in preferences, one key per result type, and turns
 * them back into objects. A blank stored value reads back as null.
 */
package com.evnonix.newpage.community.utils;

import com.evnonix.api.CommunityService;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.GsonHolder;

/**
 *
 * 心跳数据的缓存，以json字符串的形式保存
 *
 */
public class HeartBeatCache {
    /**
     *
     * 缓存心跳结果
     *
     * @param result 心跳结果
     */
    public void cacheHeartBeat(CommunityService.PantResult result) {
        // A null result is ignored, leaving the previously cached JSON in place.
        if (result != null) {
            TtycPreferences.setSnsHeartBeat(GsonHolder.gson.toJson(result));
        }
    }

    /**
     *
     * 缓存圈子配置
     *
     * @param result 圈子配置
     */
    public void cacheHeartBeat(CommunityService.GroupResult result) {
        // Stored under its own key, apart from the PantResult overload above.
        if (result != null) {
            TtycPreferences.setSnsHeartBeatCache(GsonHolder.gson.toJson(result));
        }
    }

    /**
     *
     * 清除
     *
     */
    public void clearCache() {
        // Empty strings count as blank, so both loaders return null afterwards.
        TtycPreferences.setSnsHeartBeat("");
        TtycPreferences.setSnsHeartBeatCache("");
    }

    /**
     *
     * 在读取缓存的时候，取出json字符串，用GsonHolder将其转化成GroupResult格式
     *
     * @return 返回GroupResult对象
     */
    public CommunityService.GroupResult loadCachedGroups() {
        String json = TtycPreferences.getSnsHeartBeatCache();
        if (!StringValidator.isBlank(json)) {
            return GsonHolder.gson.fromJson(json, CommunityService.GroupResult.class);
        }
        return null;
    }

    /**
     *
     * 在读取缓存的时候，取出json字符串，用GsonHolder将其转化成PantResult格式
     *
     * @return 返回PantResult对象
     */
    public CommunityService.PantResult loadCachedHeartBeat() {
        String json = TtycPreferences.getSnsHeartBeat();
        if (!StringValidator.isBlank(json)) {
            return GsonHolder.gson.fromJson(json, CommunityService.PantResult.class);
        }
        return null;
    }
}
