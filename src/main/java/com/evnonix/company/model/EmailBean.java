/*
 * Serializable holder of an integer state, position, project, company id and an email split into
 * prefix and suffix.
 */
package com.evnonix.company.model;

import java.io.Serializable;

public class EmailBean implements Serializable {
    public int state;
    public String position;
    public String project;
    public long company_id;
    public String email_prefix;
    public String email_suffix;
}
