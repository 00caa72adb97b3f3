/*
 * Generic reply body holding a numeric code and a message, returned by several service calls.
 */
package com.evnonix.service;

import java.io.Serializable;

public class BaseResponse implements Serializable{
    public int code;
    public String msg;
}
