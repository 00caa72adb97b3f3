/*
 * Plain serializable holder for the home screen's balance and four integer counts.
 */
package com.evnonix.newpage.home.model;

import java.io.Serializable;

public class HomeResult implements Serializable {
    public double balance;
    public int driver_down_list;
    public int driver_up_list;
    public int driver_list;
    public int passenger_list;
}
