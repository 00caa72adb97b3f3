/*
 * Serializable envelope of an integer code and a message, which other response types extend to add
 * their own fields.
 */
package com.evnonix.api;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public int code;
    public String msg;
}
