/*
 * Serializable paging request that holds a long page_from position and an int page_size, both set
 * by its only constructor.
 */
package com.evnonix.model;

import java.io.Serializable;

public class BaseLastIdPageRequest implements Serializable {

	public long page_from;
	public int page_size;
	
	public BaseLastIdPageRequest(long page_from, int page_size) {
		super();
		this.page_from = page_from;
		this.page_size = page_size;
	}
}
