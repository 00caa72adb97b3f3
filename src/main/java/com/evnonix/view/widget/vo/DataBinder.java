/*
 * Declares the bindData and collectData pair that the list, layout and field widgets here
 * implement.
 */
package com.evnonix.view.widget.vo;

public interface DataBinder {
    void bindData();

    void collectData();
}
