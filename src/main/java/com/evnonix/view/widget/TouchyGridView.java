/*
 * Lets a grid react to touches on its empty space. Each ACTION_DOWN that lands on no item notifies
 * a listener, and the event is still dispatched normally.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TouchyGridView extends GridView {
    public TouchyGridView(Context context) {
        super(context);
    }

    public TouchyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnNoItemClickListener listener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // pointToPosition returns -1 when the point hits no item, such as blank space after the
        // last cell. The callback fires on press, before any scroll or release, and does not
        // consume the event.
        if (ev != null && pointToPosition((int) ev.getX(), (int) ev.getY()) == -1 && ev.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onNoItemClick();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds one listener; null disables the callback.
     */
    public void setOnNoItemClickListener(OnNoItemClickListener listener){
        this.listener = listener;
    }

    /**
     * 回调接口
     */
    public interface OnNoItemClickListener {
        void onNoItemClick();
    }
}
