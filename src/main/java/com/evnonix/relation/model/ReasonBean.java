/*
 * Serializable pair of a reason text and whether it is checked, both set by the constructor.
 */
package com.evnonix.relation.model;

import java.io.Serializable;

public class ReasonBean implements Serializable{
    public boolean checked;
    public String reason;
    public ReasonBean(boolean checked, String reason){
        this.checked = checked;
        this.reason = reason;

    }
}
