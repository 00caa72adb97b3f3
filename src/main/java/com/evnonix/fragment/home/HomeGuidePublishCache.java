/*
 * Saves and restores the form data of the home guide publish screen as one JSON string kept by
 * AppUtils. cacheGuidepublish serializes a PublishData with Gson, and loadGuidepublish parses it
 * back. clearGuidepublish writes an empty string, which loadGuidepublish then treats as no cache
 * and answers with null.
 */
package com.evnonix.fragment.home;

import com.evnonix.model.Car;
import com.evnonix.model.PlaceBean;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.AppUtils;

import java.io.Serializable;

/**
 * 首页车主引导界面填写信息缓存
 */
public class HomeGuidePublishCache {

    /**
     * 缓存
     */
    public static class PublishData implements Serializable{
        public PlaceBean home;
        public PlaceBean company;
        public Car selectedCar;
        public long gotime;
        public long offtime;
    }

    /**
     * 加载
     */
    public static PublishData loadGuidepublish() {
        String cacheString = AppUtils.getGuidePublishCache();
        if (!StringUtils.isEmpty(cacheString)) {
            return GsonHolder.gson.fromJson(cacheString, PublishData.class);
        } else {
            return null;
        }
    }

    public static void clearGuidepublish() {
        AppUtils.setGuidePublishCache("");
    }

    /**
     * 缓存
     */
    public static void cacheGuidepublish(PublishData data) {
        // A null argument leaves the earlier cache as it is rather than clearing it; use
        // clearGuidepublish for that.
        if (data == null) return;
        AppUtils.setGuidePublishCache(GsonHolder.gson.toJson(data));
    }
}
