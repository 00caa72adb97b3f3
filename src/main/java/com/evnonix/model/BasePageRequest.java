/*
 * Serializable paging request that holds an int page_index and page_size, both set by its only
 * constructor.
 */
package com.evnonix.model;

import java.io.Serializable;

public class BasePageRequest implements Serializable {

	public int page_index;
	public int page_size;
	
	public BasePageRequest(int page_index, int page_size) {
		super();
		this.page_index = page_index;
		this.page_size = page_size;
	}
}
