package com.evnonix.common.view;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evnonix.R;

/**
 * View injector for {@link com.evnonix.common.view.CommonLoadingView}
 */
public class CommonLoadingView$$ViewInjector {

    /**
     * Inject views.
     *
     * @param finder The object to find the views on
     * @param target The target object
     * @param source The source of views
     */
    public static void inject(ButterKnife.Finder finder, CommonLoadingView target, Object source) {
        // findRequiredView fails at inject time if the layout lacks any of these ids; the quoted
        // field name is used in that error.
        target.mImageViewCar = (ImageView) finder.findRequiredView(source, R.id.iv_car, "field 'mImageViewCar'");
        target.mImageViewTree = (ImageView) finder.findRequiredView(source, R.id.iv_tree, "field 'mImageViewTree'");
        target.mImageViewCarWheelLeft = (ImageView) finder.findRequiredView(source, R.id.iv_car_wheel_left, "field 'mImageViewCarWheelLeft'");
        target.mImageViewCarWheelRight = (ImageView) finder.findRequiredView(source, R.id.iv_car_wheel_right, "field 'mImageViewCarWheelRight'");
    }

    /**
     * Reset any views. View objects should be set to null
     * since views will not be destroyed between calls to inject.
     *
     * @param target The target object
     */
    public static void reset(CommonLoadingView target) {
        // Drops the view references so the target no longer holds them; a later inject assigns
        // them again.
        target.mImageViewCar = null;
        target.mImageViewTree = null;
        target.mImageViewCarWheelLeft = null;
        target.mImageViewCarWheelRight = null;
    }
}
