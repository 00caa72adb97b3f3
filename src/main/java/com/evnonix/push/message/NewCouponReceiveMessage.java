/*
 * Built for types 51, 52 and 53, with only the base fields.
 */
package com.evnonix.push.message;

public class NewCouponReceiveMessage extends Message{

}
