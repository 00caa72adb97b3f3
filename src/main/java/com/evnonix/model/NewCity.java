/*
 * Serializable wrapper for two nested parts, addr_info and carpool, that setNewData turns into a
 * City. setNewData copies the city id, name and center coordinates from the address part and
 * derives the open flag from the carpool availability string. Each other setter assigns exactly
 * one City field.
 */
package com.evnonix.model;

import java.io.Serializable;

public class NewCity implements Serializable {

    public AddressInfo addr_info;
    public CarPool carpool;

    /**
     * Both arguments must be non-null; the method reads its arguments, not this object's addr_info
     * and carpool fields.
     */
    public City setNewData(CarPool carPool, AddressInfo addrInfo){
        City city = new City();
        setOpen(city,carPool.city_available);
        setCitycode(city,addrInfo.city_id);
        setName(city,addrInfo.city_name);
        setCenter_longitude(city,addrInfo.city_longitude);
        setCenter_latitude(city,addrInfo.city_latitude);
        return city;
    }

    public void setName(City city, String name){
        city.name = name;
    }
    public void setCitycode(City city, int code){
        city.citycode = code;
    }
    public void setOpen(City city, String isOpen){
        // Only the exact string "Yes" gives 1; "yes", null or any other value gives 0.
        city.open = ("Yes".equals(isOpen)) ? 1 : 0;
    }
    public void setCenter_longitude(City city, double center_longitude){
        city.center_longitude = center_longitude;
    }
    public void setCenter_latitude(City city, double center_latitude){
        city.center_latitude = center_latitude;
    }

    /**
     * Non-static inner class with a package-private constructor. Here city_id is an int while
     * province_id stays a string.
     */
    public class AddressInfo {
        public String address;
        public String area;
        public String city;
        public double city_latitude;
        public double city_longitude;
        public String city_name;
        public String district;
        public String province_id;
        public String city_short_name;
        public String city_pinyin;
        public String city_prefix;
        public int city_id;

        AddressInfo() {}
    }

    public class CarPool {
        public String city_available;

        CarPool() {}
    }

}
