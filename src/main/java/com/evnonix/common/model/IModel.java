/*
 * Contract for loadable models: listener registration, state queries, start and cancel, and the
 * last error.
 */
package com.evnonix.common.model;

public interface IModel {
    void addListener(ModelListener listener);

    void removeListener(ModelListener listener);

    boolean isDataLoaded();

    boolean isDataOutdated();

    boolean isLoadingData();

    void loadData();

    void cancelLoad();

    Throwable getError();
}
