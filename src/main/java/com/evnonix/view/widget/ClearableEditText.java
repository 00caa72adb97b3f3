/*
 * Adds no behaviour of its own: each constructor forwards to the matching TTCleanableEditText
 * constructor, so the view can be built in code or inflated from layout XML, with or without a
 * default style attribute.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evnonix.view.widget.vo.TTCleanableEditText;

/**
 * Edit text with a clear button; the clear behaviour is TTCleanableEditText's.
 */
public class ClearableEditText extends TTCleanableEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
