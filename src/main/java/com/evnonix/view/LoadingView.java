/*
 * Spinning indicator: setImage picks the drawable, startAnim attaches an endless rotation about
 * the view's centre, and stopAnim removes it again.
 */
package com.evnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Small busy indicator: the image given to setImage turns round its centre, one turn a second,
 * between startAnim() and stopAnim().
 */
public class LoadingView extends ImageView {

    private static final long TURN_MILLIS = 1000;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(int drawableResId) {
        setImageResource(drawableResId);
    }

    public void startAnim() {
        // Pivot values of 0.5 relative to the view itself put the pivot at the centre, whatever
        // size the view is laid out at.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(TURN_MILLIS);
        // A linear interpolator keeps the speed even, so the repeated turns join with no slowing
        // at each 360 degree mark.
        rotate.setInterpolator(new LinearInterpolator());
        // INFINITE keeps it turning until stopAnim clears the animation.
        rotate.setRepeatCount(Animation.INFINITE);
        startAnimation(rotate);
    }

    public void stopAnim() {
        clearAnimation();
    }
}
