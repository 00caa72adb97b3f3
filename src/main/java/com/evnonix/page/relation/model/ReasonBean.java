/*
 * Serializable value that pairs a reason text with a checked flag; the constructor sets both
 * fields together.
 */
package com.evnonix.page.relation.model;

import java.io.Serializable;

public class ReasonBean implements Serializable {
    public boolean checked;
    public String reason;

    public ReasonBean(boolean checked, String reason) {
        this.checked = checked;
        this.reason = reason;
    }
}
