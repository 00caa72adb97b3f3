/*
 * Serializable car brand record holding an id, a brand name and an initial.
 */
package com.evnonix.newpage.mine.model;

import java.io.Serializable;

public class CarBrand implements Serializable {
    public long id;
    public String brand;
    public String initial;
}
