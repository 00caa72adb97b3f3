/*
 * Extends GridView so that a touch-down landing outside every item is reported to an optional
 * listener, while the event still goes through normal dispatch.
 */
package com.evnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TouchyGridView extends GridView {

    public TouchyGridView(Context context) {
        super(context);
    }

    public TouchyGridView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }

    public TouchyGridView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Stays null until set; with no listener, empty-space touches are ignored.
     */
    private OnNoItemClickListener listener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            // pointToPosition returns -1 when no item lies under the point. Checking only
            // ACTION_DOWN gives one callback per gesture, and the event still goes to super, so
            // scrolling and item clicks work as usual.
            if (pointToPosition((int) (ev.getX()), (int) (ev.getY())) == -1
                    && ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onNoItemClick();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnNoItemClickListener(OnNoItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnNoItemClickListener {
        void onNoItemClick();
    }

}
