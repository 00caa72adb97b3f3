package com.evnonix.push.message;

/**
 * Built by MessageDeserializer for any type from 2 to 13 inclusive.
 */
public class OrderStateChangeMessage extends OrderRelationMessage {
}
