/*
 * Keeps the car catalogue cached in preferences. sync asks the server for the car sort using the
 * stored version, and a successful reply passes through cache to CarDataCache. fillPicked later
 * reads that cached list back to complete a Car chosen in the picker.
 */
package com.evnonix.page.car;

import com.evnonix.api.CarSortService;
import com.evnonix.app.AppProxy;
import com.evnonix.model.Car;
import com.evnonix.model.CarBean;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.functions.Action1;

public class CarDataManager {
    private static volatile CarDataManager carDataManager;

    private CarDataManager() {

    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static CarDataManager getInstance() {
        if (carDataManager == null) {
            synchronized (CarDataManager.class) {
                if (carDataManager == null) {
                    carDataManager = new CarDataManager();
                }
            }
        }
        return carDataManager;
    }

    private CarDataCache carDataCache = new CarDataCache();

    public void cache(CarSortService.CarSortResult carSortData) {
        if (carSortData != null) {
            carDataCache.cacheCarData(carSortData);
        }
    }

    public void sync() {
        // Errors are swallowed, so a failed sync leaves the existing cache and version in place.
        AppProxy.getInstance().restAdapter().create(CarSortService.class).getCarSort(TtycPreferences.getCarVersion())
                .subscribe(new Action1<CarSortService.CarSortResult>() {
                    @Override
                    public void call(CarSortService.CarSortResult result) {
                        cache(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // sync failures are ignored
                    }
                });
    }

    /**
     * The car picker (CarSortActivity) gives model, colour and id: the brand and the class of a
     * picked car are the cached car list's for that id.
     */
    public static void fillPicked(Car car) {
        List<CarBean> cars = GsonHolder.gson.fromJson(TtycPreferences.getCarList(), new TypeToken<List<CarBean>>() {
        }.getType());
        // There is no break, so if several cached cars share the id, the last one's brand and
        // class win; with no match the car is left unchanged.
        for (CarBean bean : cars) {
            if (bean.id == car.carid) {
                car.brand = bean.brand;
                car.classtype = bean.classtype;
            }
        }
    }
}
