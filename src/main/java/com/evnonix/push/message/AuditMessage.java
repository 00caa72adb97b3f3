package com.evnonix.push.message;

/**
 * Built by MessageDeserializer for any type from 21 to 24 inclusive. It adds no fields.
 */
public class AuditMessage extends Message {
}
