/*
 * One Matrix holds the whole image transform: centring, one-finger drags and pinch zooms all edit
 * mMatrix and push it to the view with setImageMatrix. Centring happens once per new drawable, at
 * setImageDrawable if the view already has a width, otherwise at the next layout. clip() draws the
 * view as it looks and cuts out the centred square whose side comes from ClipView.borderLength.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture of the photo crop screen: starts centred, moves with one finger, zooms with two, and
 * clip() returns the part under ClipView's square.
 */
public class ClipImageView extends ImageView {
    /**
     * Accumulates every drag and zoom since the last centring; setTranslate in center resets it,
     * the gestures post onto it.
     */
    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;
    /**
     * Set after centring so later layouts keep the user's pan and zoom; cleared when a new
     * drawable arrives.
     */
    private boolean mCentered;

    public ClipImageView(Context context) {
        super(context);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX scale type makes the view draw through the matrix given to setImageMatrix instead
        // of fitting the image.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the pinch focus keeps the spot between the fingers still; factors
                // compound, so two events of 1.1 enlarge by 21%.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mCentered = false;
        center();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        center();
    }

    private void center() {
        Drawable drawable = getDrawable();
        if (mCentered || drawable == null || getWidth() == 0) {
            return;
        }
        // Example: a 1080 by 1500 view with a 600 by 400 image translates by (240, 550).
        mMatrix.setTranslate((getWidth() - drawable.getIntrinsicWidth()) / 2f, (getHeight() - drawable.getIntrinsicHeight()) / 2f);
        setImageMatrix(mMatrix);
        mCentered = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so isInProgress is current for the move check
        // below.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one pointer and no pinch running, so a two-finger gesture does
                // not also drag.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                // Updated even when not panning, so the first single-finger move after a pinch
                // does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining finger goes on from where it is now
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
        }
        return true;
    }

    /** The square under ClipView's border, as shown on screen. */
    public Bitmap clip() {
        // Drawing the whole view into a bitmap captures the image as transformed, with empty areas
        // where the image does not reach.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        // Capped to the view's shorter side so the cut stays inside the bitmap; for example side
        // 864 in a 1080 by 1500 view starts at (108, 318).
        int border = Math.min(ClipView.borderLength(getContext()), Math.min(getWidth(), getHeight()));
        return Bitmap.createBitmap(whole, (getWidth() - border) / 2, (getHeight() - border) / 2, border, border);
    }
}
