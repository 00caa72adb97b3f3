/*
 * Serializable pair of brand and model strings, filled by its only constructor and publicly
 * mutable afterward.
 */
package com.evnonix.model;

import java.io.Serializable;

/**
 * 品牌车型Model
 *
 */
public class BrandBean implements Serializable {
    public String brand;
    public String model;

    public BrandBean(String brand, String model) {
        this.brand = brand;
        this.model = model;
    }

}
