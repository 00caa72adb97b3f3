/*
 * Serializable request holder with public fields only; callers fill and read them directly, and
 * from and to carry PlaceBean places.
 */
package com.evnonix.callcar.model;

import com.evnonix.model.PlaceBean;

import java.io.Serializable;

public class CallCarRequest implements Serializable {
    public long usetime;
    public PlaceBean from;
    public PlaceBean to;
    public String ids;
    public String route_type;
    public String carmodel;
    public String passenger_mark;
    public int favorite_flag;
}
