/*
 * Review left on an order: two integer scores plus free text, fields named as the JSON keys.
 */
package com.evnonix.carlife.model;

import java.io.Serializable;

public class CarlifeComment implements Serializable {

    public int service_score;

    public int advisor_score;

    public String content;

}
