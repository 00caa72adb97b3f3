/*
 * Serializable holder for a company's icon and name, plus position and project strings.
 */
package com.evnonix.company.model;

import java.io.Serializable;

public class Company implements Serializable {
    public String icon;
    public String name;
    public String position;
    public String project;
}
