/*
 * Serializable school record pairing an int id with a name.
 */
package com.evnonix.usercenter.model;

import java.io.Serializable;

public class SchoolBean implements Serializable {
    public int id;
    public String name;
}
