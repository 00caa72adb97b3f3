package com.evnonix.newpage.community.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupBean implements Serializable {

    public int id;
    public String name;
    public String icon;
    public int unread_msg_num;

    ///////////////////////////////////////
    //是否加入分组
    public boolean enter;
    @SerializedName("enter_hint")
    public String hint;
    //是否可发帖子
    public boolean submit;
    @SerializedName("submit_hint")
    public String submitHint;
    //是否可评论
    public boolean comment;
    @SerializedName("comment_hint")
    public String commentHint;
    //是否可点赞
    public boolean favour;
    @SerializedName("favour_hint")
    public String favourHint;

    //当前用户是否为管理员
    public boolean admin;

    public GroupBean() {

    }


    /**
     * Hint strings are not compared. A null or empty name or icon on the other object matches only
     * "" here, not null.
     */
    @Override
    public boolean equals(Object o) {
        GroupBean group = (GroupBean) o;
        if (group == null) {
            return false;
        }
        if (group.id != id) {
            return false;
        }

        if (!(TextUtils.isEmpty(group.name) ? "" : group.name).equals(name)) {
            return false;
        }


        if (!(TextUtils.isEmpty(group.icon) ? "" : group.icon).equals(icon)) {
            return false;
        }

        if (group.unread_msg_num != unread_msg_num) {
            return false;
        }

        if (group.enter != enter) {
            return false;
        }

        if (group.submit != submit) {
            return false;
        }

        if (group.comment != comment) {
            return false;
        }

        if (group.favour != favour) {
            return false;
        }

        if (group.admin != admin) {
            return false;
        }


        return true;
    }
}
