/*
 * Serializable pair of a string key and a string value.
 */
package com.evnonix.model;

import java.io.Serializable;

public class Prompt implements Serializable {

	public String key;
	public String value;
}
