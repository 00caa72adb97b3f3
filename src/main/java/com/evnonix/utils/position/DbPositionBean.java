/*
 * Pairs a Location with its use count, stored as one positionlist row.
 */
package com.evnonix.utils.position;

import com.evnonix.model.Location;

import java.io.Serializable;

public class DbPositionBean implements Serializable {
    public int count;                       //times
    public Location location = new Location();
}
