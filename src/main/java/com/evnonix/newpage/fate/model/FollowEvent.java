/*
 * Event type with no fields; only its class identifies the event.
 */
package com.evnonix.newpage.fate.model;

public class FollowEvent {
}
