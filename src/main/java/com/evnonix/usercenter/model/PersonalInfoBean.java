/*
 * Serializable holder of one user's profile details: trade, birthday, position, school, driving
 * age, hometown, hobby, self-introduction and a list of company names.
 */
package com.evnonix.usercenter.model;

import com.evnonix.user.model.HomeTown;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalInfoBean implements Serializable {
    public long trade_id; //行业
    public String trade_name; //行业
    public String birthday; //生日
    public String position; //职务
    public String school_name; //学校
    public long school_id; //学校

    public int driver_age;

    public HomeTown hometown;
    public String hobby; //爱好

    public String introduce; //自我介绍
    public ArrayList<String> company_name;

    /**
     * Leaves trade_name and school_name out of the text, and a null string field prints as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "PersonalInfoBean{" +
                "trade_id=" + trade_id +
                ", birthday='" + birthday + '\'' +
                ", driver_age=" + driver_age +
                ", position='" + position + '\'' +
                ", company_name=" + company_name +
                ", school_id=" + school_id+
                ", hometown=" + hometown +
                ", hobby='" + hobby + '\'' +
                ", introduce='" + introduce + '\'' +
                '}';
    }
}
