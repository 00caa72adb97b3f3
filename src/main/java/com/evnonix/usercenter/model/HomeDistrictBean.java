/*
 * Serializable district record with its own id, name and city id.
 */
package com.evnonix.usercenter.model;

import java.io.Serializable;

public class HomeDistrictBean implements Serializable {

    public long city_id;
    public long id;
    public String name;
}
