/*
 * Persists a car list from the car sort service as strings through AppUtils. It stores the
 * version, a deduplicated list of brand keys in comparator order, and the full car list as JSON.
 * Nothing is written when the result is null or its list is empty.
 */
package com.evnonix.car;

import com.evnonix.model.CarBean;
import com.evnonix.service.CarSortService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.CarBeanComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车辆数据缓存
 */

public class CarDataCache {

    /**
     * 缓存车辆型号字母排序表
     */
    private void cacheCarChar(List<CarBean> cars) {
        if (!CollectionUtils.isEmpty(cars)) {
            List<String> allChars = new ArrayList<>();
            // Sorts the caller's list in place, so the car data saved afterwards in cacheCarData
            // is also in comparator order.
            Collections.sort(cars, new CarBeanComparator());
            for (CarBean carBean : cars) {
                // The key joins brandhl and brand with a comma, so two cars with the same brandhl
                // and brand give only one entry.
                if (!allChars.contains(carBean.brandhl + "," + carBean.brand)) {
                    allChars.add(carBean.brandhl + "," + carBean.brand);
                }
            }
            AppUtils.saveCarChars(JsonUtils.gson.toJson(allChars));
        }
    }



    /**
     * 缓存车辆数据
     */
    public void cacheCarData(CarSortService.CarSortResult carSortResult) {
        if (carSortResult != null && !CollectionUtils.isEmpty(carSortResult.cars)) {
            // The numeric version is turned into text by string concatenation and saved before the
            // chars and car data.
            AppUtils.saveCarVersion(carSortResult.v + "");
            cacheCarChar(carSortResult.cars);
            AppUtils.saveCarData(JsonUtils.gson.toJson(carSortResult.cars));
        }
    }


}
