/*
 * Serializable holder pairing a type and a key with a value and a hint text.
 */
package com.evnonix.newpage.cash.model;

import java.io.Serializable;

public class DepositHint implements Serializable{

	public int type;
	public String key;
	public String value;
	public String hint;
	
}
