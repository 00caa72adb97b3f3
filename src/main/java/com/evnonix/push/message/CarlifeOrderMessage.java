/*
 * Order message built by the deserializer for types 201, 203, 204 and 206.
 */
package com.evnonix.push.message;

import java.io.Serializable;

public class CarlifeOrderMessage extends OrderRelationMessage implements Serializable{
	
}
