/*
 * Edit text that shows its right compound drawable only while it holds text, and treats a touch
 * released over that drawable as a clear action. The right drawable is remembered whenever it is
 * set, and both setText and a text watcher re-check its visibility. Clearing also calls
 * collectData after emptying the text.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TTCleanableEditText extends TTEditText {
    /**
     * The right drawable as last passed to setCompoundDrawables; it is kept while hidden so it can
     * be restored once text returns.
     */
    private Drawable mRightDrawable;

    public TTCleanableEditText(Context context) {
        super(context);
        init();
    }

    public TTCleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TTCleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcherImpl());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The hit zone lies between the start of the drawable area and the plain right
                // padding, since getTotalPaddingRight includes the drawable; with width 300, total
                // right padding 50 and padding 10, x must lie strictly between 250 and 290.
                boolean clearEvent = event.getX() > (getWidth() - getTotalPaddingRight()) &&
                        event.getX() < (getWidth() - getPaddingRight());
                if (clearEvent) {
                    // setText hides the icon through setClearDrawableVisible, then collectData
                    // runs on the now empty text.
                    setText("");
                    collectData();
                    break;
                }
                // a release outside the clear icon falls through to the default handling
            default:
                ret = super.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Records the right drawable before passing it on, so that a later hide can restore it.
        mRightDrawable = right;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        setClearDrawableVisible();
    }

    /**
     * Calls super.setCompoundDrawables rather than this class's override, so hiding the icon does
     * not replace mRightDrawable with null.
     */
    protected void setClearDrawableVisible() {
        Drawable rightDrawable = null;
        if (!TextUtils.isEmpty(getText().toString())) {
            rightDrawable = mRightDrawable;
        }
        // Left, top and bottom are read back from the current drawables and kept unchanged.
        super.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                rightDrawable, getCompoundDrawables()[3]);
    }

    private class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typed edits do not go through setText, so this keeps the icon in step with them.
            setClearDrawableVisible();
        }
    }
}
