/*
 * Persists the latest GroupResult and PantResult as JSON strings through AppUtils and restores
 * them. clearCache blanks both entries. Both cacheHeartBeat overloads skip null, so a null result
 * leaves the old entry in place, and the loaders return null when the stored string is empty.
 */
package com.evnonix.company;

import com.evnonix.service.CommunityService.GroupResult;
import com.evnonix.service.CommunityService.PantResult;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.StringUtils;

/**
 * 心跳缓存类
 *
 */
public class HeartBeatCache {
    /**
     * 缓存心跳的分区结果
     *
     * @param groupResult 需要被缓存的分区结果
     */
    public void cacheHeartBeat(GroupResult groupResult) {
        if (groupResult != null) {
            AppUtils.setGroupResult(JsonUtils.gson.toJson(groupResult));
        }
    }

    /**
     * 缓存心跳的心跳结果
     *
     * @param pantResult 需要被缓存的心跳结果
     */
    public void cacheHeartBeat(PantResult pantResult) {
        if (pantResult != null) {
            AppUtils.setPantResult(JsonUtils.gson.toJson(pantResult));
        }
    }


    /**
     * 从缓存中读取心跳结果
     *
     * @return 返回缓存的心跳信息
     */
    public PantResult loadCachedHeartBeat() {
        String cache = AppUtils.getPantResult();
        if (!StringUtils.isEmpty(cache)) {
            return JsonUtils.gson.fromJson(cache, PantResult.class);
        }
        return null;
    }

    /**
     * 从缓存中读取分区结果
     *
     * @return 返回缓存的分区结果
     */
    public GroupResult loadCachedGroups() {
        String cache = AppUtils.getGroupResult();
        if (!StringUtils.isEmpty(cache)) {
            GroupResult result = JsonUtils.gson.fromJson(cache, GroupResult.class);
            return result;
        }
        return null;
    }

    /**
     * Writing empty strings is enough to clear the cache, because both loaders treat an empty
     * string as having no cache and return null.
     */
    public void clearCache() {
        AppUtils.setPantResult("");
        AppUtils.setGroupResult("");
    }
}
