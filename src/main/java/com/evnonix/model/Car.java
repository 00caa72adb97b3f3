/*
 * Serializable car record. Gson @SerializedName annotations map snake_case keys such as
 * carnum_front, car_color and price_type onto the Java field names, and unannotated fields use
 * their own names.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Car implements Serializable {
    public long id;
    /**
     * Read from car_model_id, so this field's name and its JSON key differ.
     */
    @SerializedName("car_model_id")
    public long carid;
    public String brand;
    public String branchbrand;
    @SerializedName("model")
    public String model;
    @SerializedName("carnum_front")
    public String carnumfront;
    @SerializedName("carnum_back")
    public String carnumback;
    @SerializedName("car_color")
    public String carcolor;
    @SerializedName("price_type")
    public String pricetype;
    @SerializedName("class_type")
    public String classtype;
    @SerializedName("size_type")
    public String sizetype;
    public List<CarPic> car_image;
}
