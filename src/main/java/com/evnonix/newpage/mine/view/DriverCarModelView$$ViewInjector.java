/*
 * Binds DriverCarModelView's car photo, model and number fields to views found by id in source,
 * and clears them on reset.
 */
package com.evnonix.newpage.mine.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.view.widget.vo.TTRoundRectMaskImageView;

public class DriverCarModelView$$ViewInjector {
    /**
     * findRequiredView fails when an id is missing from source, using the quoted field name in its
     * message.
     */
    public static void inject(ButterKnife.Finder finder, final DriverCarModelView target, Object source) {
        target.mImageViewCarPhoto = (TTRoundRectMaskImageView) finder.findRequiredView(source, R.id.img_car_photo, "field 'mImageViewCarPhoto'");
        target.mTextViewCarModel = (TextView) finder.findRequiredView(source, R.id.tv_car_model, "field 'mTextViewCarModel'");
        target.mTextViewCarNum = (TextView) finder.findRequiredView(source, R.id.tv_car_number, "field 'mTextViewCarNum'");
    }

    /**
     * Nulling the fields releases the view references; inject must run again before update touches
     * them.
     */
    public static void reset(DriverCarModelView target) {
        target.mImageViewCarPhoto = null;
        target.mTextViewCarModel = null;
        target.mTextViewCarNum = null;
    }
}
