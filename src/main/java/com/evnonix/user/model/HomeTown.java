/*
 * Holds a hometown as three id-and-name pairs for province, city and district. It is serializable,
 * so it can travel inside UserBase.
 */
package com.evnonix.user.model;

import java.io.Serializable;

public class HomeTown implements Serializable{
    public long province_id;
    public String province_name;

    public long city_id;
    public String city_name;

    public long district_id;
    public String district_name;

    /**
     * Names are quoted and ids are not; a null name prints as 'null'.
     */
    @Override
    public String toString() {
        return "HomeTown{" +
                "province_id=" + province_id +
                ", province_name='" + province_name + '\'' +
                ", city_id=" + city_id +
                ", city_name='" + city_name + '\'' +
                ", district_id=" + district_id +
                ", district_name='" + district_name + '\'' +
                '}';
    }
}
