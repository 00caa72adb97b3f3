/*
 * Writes a car sort result into preferences: its version as a string, a deduplicated list of brand
 * keys used for search, and the full car list as JSON.
 */
package com.evnonix.page.car;

import com.evnonix.api.CarSortService;
import com.evnonix.model.CarBean;
import com.evnonix.utils.CarBrandComparator;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CarDataCache {

    /**
     * Sorts the caller's list in place, so the full list that cacheCarData saves afterwards is
     * stored in this sorted order too.
     */
    private void cacheCarChar(List<CarBean> carDos) {
        if (CollectionUtils.isEmpty(carDos)) {
            return;
        }
        List<String> carModelStringNameList = new ArrayList<>();
        Collections.sort(carDos, new CarBrandComparator());
        final Iterator<CarBean> cIterator = carDos.iterator();

        while (cIterator.hasNext()) {
            CarBean car = cIterator.next();
            // Each key is brandhl and brand joined by a comma, and only the first occurrence is
            // kept; three cars with brandhl "X" and brand "Y" give one entry, "X,Y".
            if (!carModelStringNameList.contains(car.brandhl + "," + car.brand)) {
                carModelStringNameList.add(car.brandhl + "," + car.brand);
            }
        }
        TtycPreferences.setCarNameList(GsonHolder.gson.toJson(carModelStringNameList));
    }

    public void cacheCarData(CarSortService.CarSortResult carSortData) {
        // A null result or an empty car list writes nothing, leaving the earlier cache and version
        // as they were.
        if (carSortData == null || CollectionUtils.isEmpty(carSortData.cars)) {
            return;
        }

        TtycPreferences.setCarVersion(carSortData.v + "");
        cacheCarChar(carSortData.cars);//缓存车型用于检索
        TtycPreferences.setCarList(GsonHolder.gson.toJson(carSortData.cars));//缓存详细信息
    }
}
