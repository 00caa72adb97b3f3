/*
 * Callbacks a model sends its observers on load start, failure, finish and refresh.
 */
package com.evnonix.common.model;

public interface ModelListener {
    void onModelDidStartLoad(IModel model);

    void onModelDidFailed(IModel model, Throwable t);

    void onModelDidFinishLoad(IModel model);

    void onModelDidRefresh(IModel model);
}
