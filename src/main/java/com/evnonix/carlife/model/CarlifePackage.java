/*
 * Named bundle of maintenance items with its price breakdown.
 */
package com.evnonix.carlife.model;

import java.io.Serializable;
import java.util.List;

public class CarlifePackage implements Serializable {

    public String name;

    public List<CarlifeMaintain> items;

    public CarlifeOrderPrice price;

}
