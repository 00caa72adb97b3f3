/*
 * Serializable company record; Gson maps the JSON keys company_name and company_nickname onto
 * camel-case fields, and the other fields match their keys.
 */
package com.evnonix.company.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyBean implements Serializable {
    public long id;
    public String prefix;
    public String email;
    public String scale;
    public String icon;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("company_nickname")
    public String companyNickName;
}
