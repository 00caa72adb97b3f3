/*
 * Shop serving an order: name, url and location.
 */
package com.evnonix.carlife.model;

import com.evnonix.model.Location;

import java.io.Serializable;

public class CarlifeShop implements Serializable {

    public String name;

    public String url;

    public Location location;

}
