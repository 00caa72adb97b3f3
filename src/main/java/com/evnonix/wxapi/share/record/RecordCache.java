/*
 * Persists the queue of share records as one JSON string in TtycPreferences through Gson, and
 * reads it back.
 */
package com.evnonix.wxapi.share.record;

import com.google.gson.reflect.TypeToken;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.TtycPreferences;

import java.util.ArrayList;

/**
 * 缓存及加载分享记录相关类
 */
public class RecordCache {

    /**
     * 缓存分享记录信息
     */
    public void cache(ArrayList<RecordBean> list) {
        // A null or empty list is not written, so the old value stays; clear() is used to empty
        // it.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        TtycPreferences.setShareRequestCache(GsonHolder.gson.toJson(list));
    }

    /**
     * 清除缓存内容如上传成功
     */
    public void clear() {
        TtycPreferences.setShareRequestCache("");
    }

    /**
     * 加载缓存的分享记录
     */
    public ArrayList<RecordBean> loadCache() {
        ArrayList<RecordBean> mList = null;
        String cache = TtycPreferences.getShareRequestCache();
        // A blank stored value yields null rather than an empty list.
        if (!StringValidator.isBlank(cache)) {
            mList = GsonHolder.gson.fromJson(cache, new TypeToken<ArrayList<RecordBean>>() {
            }.getType());
        }
        return mList;
    }
}
