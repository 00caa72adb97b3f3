package com.evnonix.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that swallows an IllegalArgumentException thrown while being detached from the window.
 */
public class FixedViewFlipper extends ViewFlipper {

    private static final String TAG = FixedViewFlipper.class.getSimpleName();

    public FixedViewFlipper(Context context) {
        super(context);
    }

    public FixedViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores an IllegalArgumentException from the detach and always stops flipping afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        // From this API level on, a detach failure is logged and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                super.onDetachedFromWindow();
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Android project issue 6191 workaround.");
            } finally {
                // This runs whether or not the detach throws, so flipping never keeps running once
                // the view has left the window.
                super.stopFlipping();
            }
        } else {
            super.onDetachedFromWindow();
        }
    }
}
