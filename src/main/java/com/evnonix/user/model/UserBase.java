/*
 * Profile details of a user, with two completeness checks that UserCenterManager uses to decide
 * whether a profile red dot shows.
 */
package com.evnonix.user.model;

import com.evnonix.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class UserBase implements Serializable {
    public List<String> company_name;
    public HomeTown hometown;
    public long trade_id;
    public String trade_name;
    public int school_id;
    public String school_name;
    public String position;
    public int driver_age;
    public String birthday;
    public String introduce;
    public String hobby;
    public String constellation;

    /**
     * True only when every listed field is set: non-empty strings, a non-negative driver_age, at
     * least one company name and a hometown with a province name. trade_id, school_id and
     * constellation are not checked.
     */
    public boolean isFillDone() {
        return !StringUtils.isEmpty(birthday)
                && driver_age >= 0
                && !StringUtils.isEmpty(trade_name)
                && !StringUtils.isEmpty(position)
                && company_name != null && company_name.size() > 0
                && !StringUtils.isEmpty(school_name)
                && hometown != null && !StringUtils.isEmpty(hometown.province_name)
                && !StringUtils.isEmpty(hobby)
                && !StringUtils.isEmpty(introduce);
    }

    /**
     * Not the negation of isFillDone: it needs every field to be empty and driver_age to be below
     * zero. A profile with only one field filled therefore gives false from both methods.
     */
    public boolean isFillNothing() {
        return StringUtils.isEmpty(birthday)
                && driver_age < 0
                && StringUtils.isEmpty(trade_name)
                && StringUtils.isEmpty(position)
                && (company_name == null || company_name.size() == 0)
                && StringUtils.isEmpty(school_name)
                && (hometown == null || StringUtils.isEmpty(hometown.province_name))
                && StringUtils.isEmpty(hobby)
                && StringUtils.isEmpty(introduce);
    }
}
