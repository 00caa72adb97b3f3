/*
 * Rating and activity counters attached to a user record.
 */
package com.evnonix.user.model;

import java.io.Serializable;

public class UserBusiness implements Serializable {
    public float star;
    public int driver_route_count;
    public int receive_hot;
}
