package com.evnonix.push.message;

/**
 * Built by MessageDeserializer for any type from 21 to 24 inclusive. HomeActivity also posts it
 * itself (types 21 and 25 to 28) from the user's audit states.
 */
public class AuditMessage extends Message {

    /** Why the audit failed; empty when it passed. */
    public String reasons;
}
