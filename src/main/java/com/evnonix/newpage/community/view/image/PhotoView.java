/*
 * Builds the drawn image matrix from two parts. mBaseMatrix fits the drawable into the view.
 * mSuppMatrix holds the user's zoom and pan. applyMatrix multiplies them into mDrawMatrix. The fit
 * is recomputed when a drawable is set or the layout size changes, and each recompute clears the
 * user's zoom. Every touch event feeds both gesture detectors: the scale detector changes
 * mSuppMatrix by pinching, and the gesture detector handles taps, long presses and panning.
 */
package com.evnonix.newpage.community.view.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view that fits its picture in the centre and, while zoomable, lets two fingers zoom it
 * (up to 4x) and one finger move the zoomed picture. A single tap goes to the view-tap listener,
 * a long press to the long-click listener.
 */
public class PhotoView extends ImageView {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 4f;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private boolean mZoomable = true;
    private OnViewTapListener mOnViewTapListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mZoomable) {
                    float scale = getScale();
                    // Clamps the step so the total zoom stays between 1 and 4. For example, at
                    // scale 2 a pinch factor of 3 becomes min(3, 4/2) = 2, ending at 4x. A factor
                    // of 0.3 becomes max(1/2, 0.3) = 0.5, ending back at 1x.
                    float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnViewTapListener != null) {
                    mOnViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mZoomable && getScale() > 1f) {
                    // The distances are the finger's travel since the last event, so they are
                    // negated to make the picture follow the finger.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        // Turning zoom off drops any zoom and pan, so the picture returns to its fitted view.
        if (!zoomable) {
            mSuppMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        // With no drawable, no measured width, or no intrinsic size, there is nothing to fit yet.
        // onLayout retries once the size changes.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio. For example, a 1000x500 image in a 500x500 view is scaled
        // by 0.5 to 500x250 and moved down 125 to centre it.
        mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // The old zoom was relative to the old fit, so it is cleared.
        mSuppMatrix.reset();
        applyMatrix();
    }

    /**
     * mSuppMatrix only ever gets uniform scales and translations, so its x scale is the zoom
     * relative to the fitted picture: 1 means fitted.
     */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the user matrix after the fit, so zoom focus points and pan distances
        // are in view pixels.
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // a zoomed picture keeps the finger; at normal size the pager may take the swipe
        if (getParent() != null) {
            // Two fingers also keep the gesture, so a pinch that starts at normal size is not
            // taken by the pager.
            getParent().requestDisallowInterceptTouchEvent(mZoomable && (getScale() > 1f || event.getPointerCount() > 1));
        }
        return true;
    }
}
