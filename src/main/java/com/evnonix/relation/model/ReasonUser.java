/*
 * Serializable holder of one user's fields, used as the element type of RelationEnshrineResult's
 * result list.
 */
package com.evnonix.relation.model;

import java.io.Serializable;

public class ReasonUser implements Serializable{
    public int sex;
    public String name;
    public long id;
    public String carinfo;
    public String reason;
    public String icon;
    public int driver;
}
