/*
 * A LinearLayout that decides whether the soft keyboard opened or closed by comparing the height
 * proposed to onMeasure with the height measured on the previous pass, and reports it to an
 * OnSoftKeyboardListener. The first two measure passes are skipped, and a change equal to the
 * login icon's height plus its margin is ignored.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evnonix.R;

public class ListenResizeLinerLayout extends LinearLayout {

    private boolean isIgnore = true;
    private OnSoftKeyboardListener onSoftKeyboardListener;
    /**
     * Rises on every onMeasure call; isIgnore turns false on the second call, so comparisons begin
     * with the third.
     */
    private int count = 0;

    public ListenResizeLinerLayout(Context context) {
        super(context);
    }

    public ListenResizeLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        count++;
        if (isIgnore) {
            if (count >= 2) {
                isIgnore = false;
            }
        } else {
            if (onSoftKeyboardListener != null) {
                /* This only works when we have activity windowSoftInputMode set to adjustResize */
                final int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
                // Read before super.onMeasure, so this is the height from the previous pass.
                final int actualHeight = getMeasuredHeight();
                // Example: a 96 px icon plus a 24 px margin gives 120, so a height change of
                // exactly 120 px fires neither callback, a drop of 500 px calls onShown, and equal
                // heights fire nothing.
                final int deltaHeight = getResources().getDrawable(R.drawable.login_icon).getIntrinsicHeight() + getResources().getDimensionPixelSize(R.dimen.login_icon_margin);
                if ((actualHeight > proposedheight) && actualHeight - proposedheight != deltaHeight) {
                    onSoftKeyboardListener.onShown();
                } else if ((actualHeight < proposedheight) && (proposedheight - actualHeight) != deltaHeight) {
                    onSoftKeyboardListener.onHidden();
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
        this.onSoftKeyboardListener = onSoftKeyboardListener;
    }

    public interface OnSoftKeyboardListener {
        public void onShown();

        public void onHidden();
    }
}
