/*
 * Page-by-page loading that gathers the items of every loaded page into one list. loadNextPage
 * moves the page counter forward and starts a load; a success adds the page's items, replacing the
 * list when page 0 loads, and works out whether another page exists; a failure moves the counter
 * back. Listeners that also implement PageRequestModelListener get each page's items before the
 * usual finish callback.
 */
package com.evnonix.common.model;

import com.evnonix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public abstract class PageRequestModel<T> extends HttpRequestModel {
    private static final int DEFAULT_PAGE_SIZE = 20;

    protected int mPageSize;
    protected int mCurrentPage;
    protected boolean mHasNextPage = false;

    protected ArrayList<T> mObjects = new ArrayList<>();

    public PageRequestModel() {
        this(DEFAULT_PAGE_SIZE);
    }

    public PageRequestModel(int pageSize) {
        mPageSize = pageSize;
        innerReset();
    }

    /**
     * Private so the constructor never dispatches to a subclass's reset override.
     */
    private void innerReset() {
        mCurrentPage = 0;
        mHasNextPage = false;
    }

    protected boolean checkHasNextPage(Object response, List<T> list) {
        // A full page suggests more remain: with page size 20, 20 items gives true and 13 gives
        // false.
        return list.size() >= mPageSize;
    }

    protected abstract Observable createPageLoadRequest(int page, int pageSize);

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public ArrayList<T> getObjects() {
        return mObjects;
    }

    @Override
    public boolean isDataLoaded() {
        return mObjects != null && mObjects.size() > 0;
    }

    public boolean isHasNextPage() {
        return mHasNextPage;
    }

    public void loadNextPage() {
        // Ignored while a request is running, so rapid calls cannot skip a page.
        if (!isLoadingData()) {
            mCurrentPage++;
            loadData();
        }
    }

    protected void notifyDidLoadPageObjects(int page, List<T> objects, boolean hasNextPage) {
        for (ModelListener l : getAllListeners()) {
            if (l instanceof PageRequestModelListener) {
                ((PageRequestModelListener) l).onModelDidLoadPage(page, objects, hasNextPage);
            }
        }
    }

    protected abstract List<T> objectsFromResponse(Object response);


    @Override
    protected Observable onCreateLoadDataRequest() {
        return createPageLoadRequest(mCurrentPage, mPageSize);
    }


    @Override
    protected void onLoadFailed(Throwable error) {
        // Undoes the increment from loadNextPage so a retry asks for the same page; a failed page
        // 0 goes to -1 and is clamped back to 0.
        mCurrentPage--;
        if (mCurrentPage < 0) {
            mCurrentPage = 0;
        }
        super.onLoadFailed(error);
    }

    @Override
    protected void onLoadSuccess(Object response) {
        List<T> objects = objectsFromResponse(response);
        // A page-0 result replaces the list, which also covers a reload after reset.
        if (mCurrentPage == 0 && CollectionUtils.isNotEmpty(mObjects)) {
            mObjects.clear();
        }
        if (objects == null) {
            objects = new ArrayList<>();
        }
        mObjects.addAll(objects);

        mHasNextPage = checkHasNextPage(response, objects);

        notifyDidLoadPageObjects(mCurrentPage, objects, mHasNextPage);
        super.onLoadSuccess(response);
    }

    public void refresh() {
        // Only notifies listeners; it starts no request.
        notifyModelRefresh();
    }

    public void reset() {
        // Leaves the gathered items in place; they are cleared when the next page-0 load succeeds.
        innerReset();
    }


    public interface PageRequestModelListener<T> extends ModelListener {
        void onModelDidLoadPage(int page, List<T> objects, boolean hasNextPage);
    }
}
