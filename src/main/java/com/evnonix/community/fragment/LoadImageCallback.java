/*
 * Callback pair that implementers receive before and after an image load.
 */
package com.evnonix.community.fragment;

public interface LoadImageCallback {
    void beginLoading();

    void endLoading();
}
