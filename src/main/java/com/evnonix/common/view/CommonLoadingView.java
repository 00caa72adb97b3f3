/*
 * Inflates the loading-animation layout into this frame, binds the car, tree and two wheel images
 * through ButterKnife, and drives four looping property animators on them. startAnimation builds
 * and starts the animators once per run, guarded by mRunning. stopAnimation cancels whichever
 * animators exist and clears the flag, so the next start builds fresh ones.
 */
package com.evnonix.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;

/**
 * 统一的加载动画，包含背景树木移动动画，车轮转动动画，车体抖动动画，
 * 动画播放可通过调用startAnimation和stopAnimation方法进行控制。
 *
 */
public class CommonLoadingView extends FrameLayout implements ViewStateAnimation {

    /**
     * Durations in milliseconds: one tree pass takes 2500, one wheel turn 800 and one car bob 400.
     */
    private static final int THREE_MOVE_ANIMATION_DURATION = 2500;
    private static final int CAR_MOVE_ANIMATION_DURATION = 400;
    private static final int WHEEL_ROTATE_ANIMATION_DURATION = 800;

    @InjectView(R.id.iv_car)
    ImageView mImageViewCar;
    @InjectView(R.id.iv_tree)
    ImageView mImageViewTree;
    @InjectView(R.id.iv_car_wheel_left)
    ImageView mImageViewCarWheelLeft;
    @InjectView(R.id.iv_car_wheel_right)
    ImageView mImageViewCarWheelRight;
    /**
     * Animator fields stay null until the first startAnimation, which is why stopAnimation checks
     * each one before cancelling.
     */
    private ObjectAnimator mCarTranslateAnim;
    private ObjectAnimator mLeftWheelAnim;
    private ObjectAnimator mRightWheelAnim;
    /**
     * Set in startAnimation and cleared in stopAnimation, so repeated starts do not stack extra
     * animators on the same views.
     */
    private boolean mRunning = false;
    private ObjectAnimator mTreeTranslateAnim;

    public CommonLoadingView(Context context) {
        super(context);
        initViews();
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Must run before any animation call, because ButterKnife.inject fills the image fields from
     * the inflated layout and the animators target those fields.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_common_loading_animation, this);
        ButterKnife.inject(this);
    }

    @Override
    public void startAnimation() {
        if (!mRunning) {
            mRunning = true;

            //树的平移动画
            mTreeTranslateAnim = ObjectAnimator.ofFloat(mImageViewTree, "translationX", 360, -360);
            // With linear interpolation, moving the tree from 360 to -360 over 2500 ms gives a
            // constant speed of about 0.29 pixels per millisecond.
            mTreeTranslateAnim.setDuration(THREE_MOVE_ANIMATION_DURATION);
            mTreeTranslateAnim.setInterpolator(new LinearInterpolator());
            // These animators run until stopAnimation cancels them.
            mTreeTranslateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mTreeTranslateAnim.start();
            //左轮旋转动画
            mLeftWheelAnim = ObjectAnimator.ofFloat(mImageViewCarWheelLeft, "rotation", 0, 360);
            mLeftWheelAnim.setDuration(WHEEL_ROTATE_ANIMATION_DURATION);
            mLeftWheelAnim.setInterpolator(new LinearInterpolator());
            mLeftWheelAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mLeftWheelAnim.start();
            //右轮旋转动画
            mRightWheelAnim = ObjectAnimator.ofFloat(mImageViewCarWheelRight, "rotation", 0, 360);
            mRightWheelAnim.setDuration(WHEEL_ROTATE_ANIMATION_DURATION);
            mRightWheelAnim.setInterpolator(new LinearInterpolator());
            mRightWheelAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mRightWheelAnim.start();
            //车抖动动画
            mCarTranslateAnim = ObjectAnimator.ofFloat(mImageViewCar, "translationY", 0, -2);
            // The car body moves from 0 to -2 on y, a two-pixel upward shift that restarts every
            // 400 ms and reads as shaking.
            mCarTranslateAnim.setDuration(CAR_MOVE_ANIMATION_DURATION);
            mCarTranslateAnim.setInterpolator(new LinearInterpolator());
            mCarTranslateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mCarTranslateAnim.start();
        }
    }

    @Override
    public void stopAnimation() {
        // Clearing the flag lets a later startAnimation rebuild all four animators, and cancel
        // leaves each view at its current animated value.
        mRunning = false;

        if (mTreeTranslateAnim != null) {
            mTreeTranslateAnim.cancel();
        }
        if (mLeftWheelAnim != null) {
            mLeftWheelAnim.cancel();
        }
        if (mRightWheelAnim != null) {
            mRightWheelAnim.cancel();
        }
        if (mCarTranslateAnim != null) {
            mCarTranslateAnim.cancel();
        }
    }
}
