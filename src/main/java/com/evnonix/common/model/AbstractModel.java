/*
 * Base model that keeps a list of listeners and the last load error, and gives callbacks for
 * start, finish, refresh and failure to every registered listener. Subclasses override the state
 * queries and loadData, which here only clears the error, and call the protected notify helpers at
 * each stage of a load. Each notify helper walks a copy of the listener list.
 */
package com.evnonix.common.model;

import java.util.ArrayList;
import java.util.List;

public class AbstractModel implements IModel {
    private List<ModelListener> mModelListeners = new ArrayList<>();
    protected Throwable mError;

    @Override
    public Throwable getError() {
        return mError;
    }

    @Override
    public void addListener(ModelListener listener) {
        mModelListeners.add(listener);
    }

    @Override
    public void removeListener(ModelListener listener) {
        mModelListeners.remove(listener);
    }

    public void removeAllListeners() {
        mModelListeners.clear();
    }

    /**
     * A copy is returned so a listener can add or remove listeners while being notified without
     * disturbing the loop over the list.
     */
    protected List<ModelListener> getAllListeners() {
        return new ArrayList<>(mModelListeners);
    }

    @Override
    public boolean isDataLoaded() {
        // Defaults report no data, nothing outdated and no load in progress until a subclass
        // overrides them.
        return false;
    }

    @Override
    public boolean isDataOutdated() {
        return false;
    }

    @Override
    public boolean isLoadingData() {
        return false;
    }

    @Override
    public void loadData() {
        mError = null;
    }

    @Override
    public void cancelLoad() {

    }

    protected void notifyModelStartLoad() {
        for (ModelListener listener : getAllListeners()) {
            listener.onModelDidStartLoad(this);
        }
    }

    protected void notifyModelFinishLoad() {
        for (ModelListener listener : getAllListeners()) {
            listener.onModelDidFinishLoad(this);
        }
    }

    protected void notifyModelRefresh() {
        for (ModelListener listener : getAllListeners()) {
            listener.onModelDidRefresh(this);
        }
    }

    protected void notifyModelLoadFailed(Throwable t) {
        for (ModelListener listener : getAllListeners()) {
            listener.onModelDidFailed(this, t);
        }
    }
}
