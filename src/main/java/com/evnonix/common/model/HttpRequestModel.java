/*
 * Runs one request per loadData call from the Observable a subclass builds and keeps the latest
 * response or error. Results are delivered on the Android main thread, then passed to
 * onLoadSuccess or onLoadFailed, which notify listeners and which subclasses override to process
 * the result. A non-null subscription is what marks a load as in progress, so it is cleared before
 * either hook runs.
 */
package com.evnonix.common.model;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public abstract class HttpRequestModel<T> extends AbstractModel {
    private T mResponse;
    protected Subscription mSubscription;

    public T getResponse() {
        return mResponse;
    }

    @Override
    public boolean isDataLoaded() {
        return mResponse != null;
    }

    @Override
    public boolean isLoadingData() {
        return mSubscription != null;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Drops any pending request so only the newest load can store a response.
        cancelLoad();
        mSubscription = onCreateLoadDataRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            mResponse = response;
                            mError = null;
                            // Cleared before the hook runs so isLoadingData is already false when
                            // listeners react, for example when they start the next page.
                            mSubscription = null;
                            onLoadSuccess(mResponse);
                        }, throwable -> {
                            mError = throwable;
                            mSubscription = null;
                            onLoadFailed(mError);
                        }
                );
        notifyModelStartLoad();
    }

    protected abstract Observable<T> onCreateLoadDataRequest();

    protected void onLoadFailed(Throwable error) {
        notifyModelLoadFailed(error);
    }

    protected void onLoadSuccess(T response) {
        notifyModelFinishLoad();
    }

    @Override
    public void cancelLoad() {
        super.cancelLoad();
        // After unsubscribing, neither callback runs, so listeners get no finish or failure for a
        // cancelled load.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

}
