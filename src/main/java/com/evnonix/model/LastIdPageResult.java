/*
 * Serializable cursor-page result: from/to positions, size, count, and an int has_more.
 */
package com.evnonix.model;

import java.io.Serializable;

public class LastIdPageResult implements Serializable{

	public long from;
	public int size;
	public int count;
	public long to;
	public int has_more;
}
