/*
 * A serializable pair of title and message strings, with no behaviour.
 */
package com.evnonix.order.bean;

import java.io.Serializable;

public class CancelHintBean implements Serializable {

	public String title;
	
	public String message;
	
}
