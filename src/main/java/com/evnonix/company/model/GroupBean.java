/*
 * Serializable group record with id, name, icon and unread count, plus four flags, enter, favour,
 * comment and submit, each paired with a hint string, and an admin flag.
 */
package com.evnonix.company.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupBean implements Serializable {
    public int id;
    public String name;
    public String icon;
    public int unread_msg_num;

    /**
     * 可否进入该群组
     */
    public boolean enter;
    public boolean favour;
    public boolean comment;
    public boolean submit;
    public boolean admin;

    /**
     * Gson reads enter_hint into hint, the text that goes with the enter flag; the other hints
     * follow the same key-plus-hint naming.
     */
    @SerializedName("enter_hint")
    public String hint;
    @SerializedName("favour_hint")
    public String favourHint;
    @SerializedName("comment_hint")
    public String commentHint;
    @SerializedName("submit_hint")
    public String submitHint;
}
