/*
 * Pages by a last-id cursor instead of a page number. Each request sends the to value of the
 * previous page's pagination result, or 0 before any page has loaded; the pagination result comes
 * from each successful response and also decides whether more pages exist.
 */
package com.evnonix.common.model;

import com.evnonix.model.LastIdPageResult;

import java.util.List;

import rx.Observable;

public abstract class LastIdPageRequestModel<T> extends PageRequestModel<T> {
    protected LastIdPageResult mLastIdPage;

    public LastIdPageRequestModel() {
        super();
    }

    public LastIdPageRequestModel(int pageSize) {
        super(pageSize);
    }

    @Override
    protected final Observable createPageLoadRequest(int page, int pageSize) {
        // The number-based request is closed off because onCreateLoadDataRequest below always
        // builds the cursor request instead.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean checkHasNextPage(Object response, List list) {
        boolean hasNextPage = true;
        if (mLastIdPage != null) {
            // Once a pagination result exists, only has_more equal to 1 means another page; before
            // that the full-page size rule applies.
            hasNextPage = mLastIdPage.has_more == 1;
        } else {
            hasNextPage = super.checkHasNextPage(response, list);
        }
        return hasNextPage;
    }

    protected abstract Observable createPageLoadRequest(long lastId, int pageSize);

    @Override
    protected Observable onCreateLoadDataRequest() {
        long lastId = mLastIdPage == null ? 0 : mLastIdPage.to;
        return createPageLoadRequest(lastId, mPageSize);
    }

    @Override
    protected void onLoadSuccess(Object response) {
        // Stored before the parent handles the response, so checkHasNextPage, called from there,
        // already sees this page's has_more.
        mLastIdPage = paginationFromResponse(response);
        super.onLoadSuccess(response);
    }

    protected abstract LastIdPageResult paginationFromResponse(Object response);

    @Override
    public void reset() {
        super.reset();
        // With the cursor cleared the next request starts again from last id 0.
        mLastIdPage = null;
    }
}
