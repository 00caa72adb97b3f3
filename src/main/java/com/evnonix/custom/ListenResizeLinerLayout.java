/*
 * Detects the soft keyboard opening or closing from height changes between measure passes and
 * reports them to a registered listener.
 */
package com.evnonix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evnonix.R;

public class ListenResizeLinerLayout extends LinearLayout {
    public ListenResizeLinerLayout(Context context) {
        super(context);
    }

    public ListenResizeLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnSoftKeyboardListener onSoftKeyboardListener;

    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
        this.onSoftKeyboardListener = onSoftKeyboardListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getMeasuredHeight still holds the previous pass because super.onMeasure runs afterwards.
        if (onSoftKeyboardListener != null) {
            int mh = View.MeasureSpec.getSize(heightMeasureSpec);
            int oh = getMeasuredHeight();
            int blank = getResources().getDrawable(R.drawable.login_icon).getIntrinsicHeight()
                    + getResources().getDimensionPixelSize(R.dimen.login_icon_margin);
            // A change equal to the login icon height plus its margin is ignored. With oh 1000 and
            // mh 600, a 400 drop reports onShown unless that height and margin add up to 400.
            if (oh > mh && oh - mh != blank) {
                onSoftKeyboardListener.onShown();
            } else if (oh < mh && mh - oh != blank) {
                onSoftKeyboardListener.onHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnSoftKeyboardListener {

        public void onShown();

        public void onHidden();
    }
}
