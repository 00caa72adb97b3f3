/*
 * Serializable latitude and longitude pair, stored as the lat and lng columns.
 */
package com.evnonix.position;

import java.io.Serializable;

public class Location implements Serializable {
    public double lat;
    public double lng;
}
