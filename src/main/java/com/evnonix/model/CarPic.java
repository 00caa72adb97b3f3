/*
 * Serializable holder of one image url; Car keeps a list of these.
 */
package com.evnonix.model;

import java.io.Serializable;

public class CarPic implements Serializable {

    public String url;
}
