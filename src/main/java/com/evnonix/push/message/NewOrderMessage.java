package com.evnonix.push.message;

import java.io.Serializable;

/**
 * Built by MessageDeserializer for type 1, a new order. orderId comes from OrderRelationMessage.
 */
public class NewOrderMessage extends OrderRelationMessage implements Serializable {
}
