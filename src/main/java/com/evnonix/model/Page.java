/*
 * Paging state for loading lists: a zero-based index, a page size that defaults to 20, and flags
 * for whether more data exists and whether a refresh is under way.
 */
package com.evnonix.model;

public class Page {

	private static final int DEFAULT_PAGE_SIZE = 20;
	private int index;
	private int pageSize;
	private boolean hasMore;
	private boolean isRefresh;

	public Page() {
		this.index = 0;
		this.pageSize = DEFAULT_PAGE_SIZE;
		this.hasMore = false;
		this.isRefresh = false;
	}

	public int getIndex() {
		return index;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	/** 重置 */
	public void reset() {
		// The page size is kept, so a custom size survives a reset.
		this.index = 0;
		this.hasMore = false;
		this.isRefresh = false;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setIndex(int index) {
		// Negative values are clamped, so -3 becomes 0.
		this.index = index > 0 ? index : 0;
	}

	public void setPageSize(int pageSize) {
		// Zero or a negative value restores the default, so 0 becomes 20.
		this.pageSize = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

}
