/*
 * Serializable place record of province, city and district, each held as an id and a name.
 * toString prints every field and quotes the names, e.g. HomeTown{province_id=1,
 * province_name='A', ...}.
 */
package com.evnonix.page.user.model;

import java.io.Serializable;

public class HomeTown implements Serializable {

    public long province_id;
    public String province_name;
    public long city_id;
    public String city_name;
    public long district_id;
    public String district_name;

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
