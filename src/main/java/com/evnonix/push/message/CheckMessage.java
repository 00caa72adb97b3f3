/*
 * Built for type 99, carrying only the base title, id and type.
 */
package com.evnonix.push.message;

public class CheckMessage extends Message {
}
