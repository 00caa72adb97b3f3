/*
 * Serializable holder pairing a long id with a string.
 */
package com.evnonix.im;

import java.io.Serializable;

public class IMCache implements Serializable {

    public long id;
    public String cache;
}
