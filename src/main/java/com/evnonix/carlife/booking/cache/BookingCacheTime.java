/*
 * Serializable value holding a year, a mounth and a long time, stored and loaded through
 * CarlifeBookingCache.
 */
package com.evnonix.carlife.booking.cache;

import java.io.Serializable;

public class BookingCacheTime implements Serializable {

    public int year;
    public int mounth;
    public long time;

    public BookingCacheTime(int year, int mounth, long time) {
        this.year = year;
        this.mounth = mounth;
        this.time = time;
    }
}
