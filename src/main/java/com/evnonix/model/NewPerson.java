/*
 * Person on an order; Gson maps headimg to portraitURL, order_count to acceptCounts and rate to
 * starRate. getStarRate returns starRate unchanged unless it is null or empty.
 */
package com.evnonix.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evnonix.view.data.ValueObject;

import java.util.List;

public class NewPerson extends ValueObject {

    public long id;

    public String mobile;

    public String name;

    @SerializedName("headimg")
    public String portraitURL;

    /**
     * 性别
     */
    public int sex;

    @SerializedName("order_count")
    public int acceptCounts;

    @SerializedName("rate")
    public String starRate;

    public List<String> tags;

    /**
     * 星级评分默认100%
     */
    public String getStarRate() {
        return TextUtils.isEmpty(starRate) ? "100%" : starRate;
    }
}
