/*
 * Start and stop hooks that ViewStateHandler calls when showing or hiding views.
 */
package com.evnonix.common.view;

public interface ViewStateAnimation {

    /**
     * 动画开始
     */
    void startAnimation();

    /**
     * 动画结束
     */
    void stopAnimation();
}
