/*
 * Gives one process-wide entry point for caching car sort results, delegating to a single
 * CarDataCache created with the manager.
 */
package com.evnonix.car;

import com.evnonix.service.CarSortService;

/**
 * 车辆类型管理
 */

public class CarDataManager {
    private CarDataCache carDataCache;

    private static volatile CarDataManager carDataManager;


    private CarDataManager() {
        carDataCache = new CarDataCache();
    }


    public static CarDataManager getInstance() {
        if (carDataManager == null) {
            // Double-checked locking; the volatile field lets other threads see the instance only
            // after it is fully constructed.
            synchronized (CarDataManager.class) {
                if (carDataManager == null) {
                    carDataManager = new CarDataManager();
                }
            }
        }
        return carDataManager;
    }

    public void cache(CarSortService.CarSortResult carSortResult) {
        if (carSortResult != null) {
            carDataCache.cacheCarData(carSortResult);
        }

    }


}
