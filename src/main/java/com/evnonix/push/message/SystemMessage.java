/*
 * Built for type 31, adding a target string to the base fields.
 */
package com.evnonix.push.message;

public class SystemMessage extends Message {
	public String target;

}
