/*
 * Bus event telling subscribers which role a city change is meant for, as an int.
 */
package com.evnonix.city;

/**
 * 城市改变的事件
 */

public class CityChangedEvent {
    //1:车主 0:乘客
    private int role;

    public CityChangedEvent(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }
}
