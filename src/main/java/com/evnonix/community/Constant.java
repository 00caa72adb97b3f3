/*
 * Forum type codes; handlers and permission checks compare against them.
 */
package com.evnonix.community;

public class Constant {
    public static final int FORUM_TYPE_COMPANY = 2;
    public static final int FORUM_TYPE_NORMAL = 1;
}
