/*
 * Empty class with no fields or methods, so only its type is meaningful.
 */
package com.evnonix.model;

public class LogoutEvent {
}
