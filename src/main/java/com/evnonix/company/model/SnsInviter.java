/*
 * Serializable inviter record with id, realname, name and icon, a nested Company, a time string,
 * and integer driver and sex fields.
 */
package com.evnonix.company.model;

import java.io.Serializable;

public class SnsInviter implements Serializable {
    public long id;
    public String realname;
    public String name;
    public String icon;
    public Company company;
    public String time;
    public int driver;
    public int sex;
}
