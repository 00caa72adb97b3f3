/*
 * Serializable holder for a circle: id, title, description, icon, and hint and name text for
 * position and project.
 */
package com.evnonix.company.model;

import java.io.Serializable;

public class CircleBean implements Serializable {
    public long id;
    public String title;
    public String desc;
    public String icon;
    public String position_hint;
    public String position_name;
    public String project_hint;
    public String project_name;
}
