/*
 * Serializable limit record holding a double limit, a double status and an integer need.
 */
package com.evnonix.company.model;

import java.io.Serializable;

public class LimitStatus implements Serializable {
    public double limit;
    public double status;
    public int need;
}
