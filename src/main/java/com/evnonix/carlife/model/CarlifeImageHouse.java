/*
 * Groups an order's images; only the JSON maintain list is mapped, into maintImages, which stays
 * null when that key is absent.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarlifeImageHouse implements Serializable {

    @SerializedName("maintain")
    public List<CarlifeImage> maintImages;

}
