/*
 * Serializable pairing of an ids string with its drivers, consumed by CallCarChoiceView.update.
 */
package com.evnonix.callcar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverChoice implements Serializable{

    public String ids;
    public ArrayList<EnshriendDriver> drivers;
}
