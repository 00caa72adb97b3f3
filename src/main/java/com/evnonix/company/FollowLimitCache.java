/*
 * Persists a FollowLimitStatus as JSON through AppUtils and restores it. A null status is not
 * written, which leaves any earlier entry in place. loadCachedStatus returns null when the stored
 * string is empty or absent, otherwise the parsed status.
 */
package com.evnonix.company;

import com.evnonix.company.model.FollowLimitStatus;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringUtils;

/**
 *
 * FollowLimits缓存类，用来保存限制规则的信息
 */
public class FollowLimitCache {
    /**
     * 缓存FollowLimits数据
     *
     * @param status 需要被缓存的数据
     */
    public void cacheFollowLimit(FollowLimitStatus status) {
        // 需要缓存里面的更新信息
        if (status != null) {
            AppUtils.setFollowLimitStatus(GsonHolder.gson.toJson(status));
        }
    }

    /**
     * 读取缓存的FollowLimit数据
     *
     * @return 返回缓存
     */
    public FollowLimitStatus loadCachedStatus() {
        String cache = AppUtils.getFollowLimitStatus();
        if (!StringUtils.isEmpty(cache)) {
            return GsonHolder.gson.fromJson(cache, FollowLimitStatus.class);
        }
        return null;
    }
}
