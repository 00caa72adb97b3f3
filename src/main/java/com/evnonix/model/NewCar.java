/*
 * Serializable car summary of model, color and plate-number strings, held by NewOrder.
 */
package com.evnonix.model;

import java.io.Serializable;

public class NewCar implements Serializable {

    public String model;
    public String color;
    /**
     * 车牌号
     */
    public String number;

}
