/*
 * Gson- and Serializable-mapped record for one row in CashAdapter; banklogo is read from the JSON
 * key "icon" and holds an image URL for every type.
 */
package com.evnonix.takecash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashBean implements Serializable {
    public long target_id;
    public String amount;
    public int type;
    public String type_name;
    public int color_type;
    public String time;
    public String name;
    public String user_familyname;
    public int user_sex;
    @SerializedName("icon")
    public String banklogo;

}
