/*
 * Integer codes for the two forum kinds, normal and company.
 */
package com.evnonix.newpage.community.utils;

public class Constant {

    public static final int FORUM_TYPE_NORMAL = 1;

    public static final int FORUM_TYPE_COMPANY = 2;

}
