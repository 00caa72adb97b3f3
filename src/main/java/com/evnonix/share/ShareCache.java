/*
 * Stores the last share-content response as a JSON string through AppUtils and turns it back into
 * an object on load, so the content survives restarts.
 */
package com.evnonix.share;

import com.evnonix.service.ShareService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringUtils;

/**
 * 分享内容缓存
 */
public class ShareCache {

    /**
     * A null result is ignored, which leaves any earlier cached JSON in place.
     */
    public void cacheShareContent(ShareService.ShareContentResult result) {
        if (result != null) {
            AppUtils.setCachedShareContent(GsonHolder.gson.toJson(result));
        }
    }

    /**
     * Returns null when nothing has been stored yet.
     */
    public ShareService.ShareContentResult loadCachedShareContent() {
        String json = AppUtils.getCachedShareContent();
        if (!StringUtils.isEmpty(json)) {
            return GsonHolder.gson.fromJson(json, ShareService.ShareContentResult.class);
        } else {
            return null;
        }
    }

}
