/*
 * Binds a CarTypeChoiceView's selection icon, price label and example label to its fields by
 * resource id. inject fetches each view from source through the finder, which requires the id to
 * be present; reset clears the same three fields.
 */
package com.evnonix.newpage.booking.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class CarTypeChoiceView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CarTypeChoiceView target, Object source) {
        target.mImageViewSelected = (ImageView) finder.findRequiredView(source, R.id.iv_selected, "field 'mImageViewSelected'");
        target.mTextViewCarTypePrice = (TextView) finder.findRequiredView(source, R.id.tv_car_type_price, "field 'mTextViewCarTypePrice'");
        target.mTextViewCarExample = (TextView) finder.findRequiredView(source, R.id.tv_car_example, "field 'mTextViewCarExample'");
    }

    /**
     * Nulls only the fields that inject set, so no view reference is kept after the target's views
     * go away.
     */
    public static void reset(CarTypeChoiceView target) {
        target.mImageViewSelected = null;
        target.mTextViewCarTypePrice = null;
        target.mTextViewCarExample = null;
    }
}
