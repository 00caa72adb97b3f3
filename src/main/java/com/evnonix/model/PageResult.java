/*
 * Paged response extending BaseResponse with index, count, size and an int has_more flag.
 */
package com.evnonix.model;

import com.evnonix.api.BaseResponse;

public class PageResult extends BaseResponse {
	
	public int index;
	public int count;
	public int size;
	public int has_more;
}
