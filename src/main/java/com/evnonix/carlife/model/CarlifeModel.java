/*
 * Car model entry; the JSON model_id fills id.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifeModel implements Serializable {

    @SerializedName("model_id")
    public long id;

    public String model;

}
