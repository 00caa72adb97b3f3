/*
 * Declares no members of its own; it is only a distinct Message subtype.
 */
package com.evnonix.push.message;

public class CompanyCircleMessage extends Message {

}
