/*
 * Serializable car-type record made of an id and public string fields, with a toString that prints
 * every field in a CarBean{...} form.
 */
package com.evnonix.model;

import java.io.Serializable;

/**
 * 车类型model
 *
 */
public class CarBean implements Serializable {

    public long id;
    public String brandhl;
    public String brandid;
    public String brand;
    public String branchbrand;
    public String model;
    public String pricetype;
    public String classtype;
    public String sizetype;

    /**
     * Built by string concatenation: id prints unquoted, and a null string field prints as null
     * inside its quotes, e.g. brand='null'.
     */
    @Override
    public String toString() {
        return "CarBean{" +
                "id=" + id +
                ", brandhl='" + brandhl + '\'' +
                ", brandid='" + brandid + '\'' +
                ", brand='" + brand + '\'' +
                ", branchbrand='" + branchbrand + '\'' +
                ", model='" + model + '\'' +
                ", pricetype='" + pricetype + '\'' +
                ", classtype='" + classtype + '\'' +
                ", sizetype='" + sizetype + '\'' +
                '}';
    }

}
