/*
 * Serializable id and name pair with public fields and no logic.
 */
package com.evnonix.model;

import java.io.Serializable;

public class Trade implements Serializable {
   public int id;
    public String name;
}
