/*
 * Serializable driver entry; CallCarEnshriedItemView displays icon, name, sex, cartype and price
 * from it, with price shown verbatim.
 */
package com.evnonix.callcar.model;

import java.io.Serializable;

public class EnshriendDriver implements Serializable{

    public long route_id;
    public long driver_id;
    public String name;
    public String icon;
    public String price;
    public String distance;
    public String state_name;
    public String carinfo;
    public String cartype;
    public int sex;
    public boolean enable;

    public boolean isSelected;
}
