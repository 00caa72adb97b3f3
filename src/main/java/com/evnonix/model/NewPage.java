/*
 * Mutable paging state reached through getters and setters: a has-more flag, page and total
 * counts, from/to positions, an index starting at 0 and a page size that defaults to 20. No method
 * derives one value from another, so callers must keep them consistent; to is also public and can
 * be set without setTo.
 */
package com.evnonix.model;

public class NewPage {
    private boolean hasMore;
    private int pages;
    private int total;
    private long from;
    public long to;
    private int index = 0;
    /**
     * Initial pageSize of every new instance; setPageSize changes it for one object only.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
