/*
 * Declares read/write pairs in the cache named carlife_booking_cache for the booking choices of
 * brand, serie, model, run distance and booking time. Each @Cache method stores its argument under
 * the key on its @Key parameter, and its @LoadCache partner reads that same key back as the named
 * class. The key strings in a pair must stay identical, or a load will not find what was stored.
 */
package com.evnonix.carlife.booking.cache;

import com.evnonix.carlife.model.CarlifeBrand;
import com.evnonix.carlife.model.CarlifeModel;
import com.evnonix.carlife.model.CarlifeSerie;
import com.evnonix.common.cache.Cache;
import com.evnonix.common.cache.Key;
import com.evnonix.common.cache.LoadCache;
import com.evnonix.common.cache.NormalCache;

@NormalCache(name = "carlife_booking_cache")
public interface CarlifeBookingCache {

    @Cache
    void cacheCarlifeBrand(@Key("carlife_booking_brand_key") CarlifeBrand carlifeBrand);

    @LoadCache(key = "carlife_booking_brand_key", getCacheClass = CarlifeBrand.class)
    CarlifeBrand loadCachedBrand();

    @Cache
    void cacheCarlifeSerie(@Key("carlife_booking_serie_key") CarlifeSerie carlifeSerie);

    @LoadCache(key = "carlife_booking_serie_key", getCacheClass = CarlifeSerie.class)
    CarlifeSerie loadCachedSerie();

    @Cache
    void cacheCarlifeModel(@Key("carlife_booking_model_key") CarlifeModel carlifeModel);

    @LoadCache(key = "carlife_booking_model_key", getCacheClass = CarlifeModel.class)
    CarlifeModel loadCachedModel();

    @Cache
    void cacheRunDistance(@Key("carlife_run_distance") String distance);

    @LoadCache(key = "carlife_run_distance", getCacheClass = String.class)
    String loadCachedDistance();

    /**
     * BookingCacheTime implements Serializable, the same as the other cached types.
     */
    @Cache
    void cacheBookingTime(@Key("carlife_booking_time") BookingCacheTime bookingCacheTime);

    @LoadCache(key = "carlife_booking_time", getCacheClass = BookingCacheTime.class)
    BookingCacheTime loadCachedTime();
}
