/*
 * Car series entry; JSON serie_id fills id, while serie and title match by name.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarlifeSerie implements Serializable {

    @SerializedName("serie_id")
    public long id;

    public String serie;

    public String title;

}
