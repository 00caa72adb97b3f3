/*
 * Persists the list of share records as JSON through AppUtils and reads it back with a generic
 * type token, so the elements come back as RecordBean.
 */
package com.evnonix.share.record;

import com.google.gson.reflect.TypeToken;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

/**
 * 记录缓存
 */
public class RecordCache {

    /**
     * An empty or null list is not written, so clear is the only way to erase stored records.
     */
    public void cache(ArrayList<RecordBean> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AppUtils.setCachedRecords(JsonUtils.gson.toJson(list));
        }
    }

    public void clear() {
        AppUtils.setCachedRecords("");
    }

    public ArrayList<RecordBean> loadCache() {
        String json = AppUtils.getCachedRecords();
        if (!StringUtils.isEmpty(json)) {
            return JsonUtils.gson.fromJson(json, new TypeToken<ArrayList<RecordBean>>() {}.getType());
        } else {
            return null;
        }
    }

}
