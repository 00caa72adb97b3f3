/*
 * Plain pair of an int show value and text content, deserialized by field name.
 */
package com.evnonix.carlife.model;

import java.io.Serializable;

public class CarlifeConfig implements Serializable {

    public int show;

    public String content;

}
