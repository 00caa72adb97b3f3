/*
 * Serializable user entry with profile details and a reason string; lists of it come back in the
 * favorites-list result of the relation service.
 */
package com.evnonix.page.relation.model;

import java.io.Serializable;

public class ReasonUser implements Serializable{
    public long id;
    public String icon;
    public String name;
    public int sex;
    public int driver;
    public String carinfo;
    public String reason;
}
