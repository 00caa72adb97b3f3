/*
 * Binds the views of CarlifeMatinChooseActivity. inject looks up each annotated widget by its
 * layout id in source and casts it into the matching field, and reset sets those same six fields
 * back to null.
 */
package com.evnonix.carlife.booking.activity;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.carlife.booking.view.CarlifePriceView;

public class CarlifeMatinChooseActivity$$ViewInjector {
    /**
     * findRequiredView throws when an id is missing, and its message uses the given field
     * description, so every field is non-null once this returns.
     */
    public static void inject(ButterKnife.Finder finder, CarlifeMatinChooseActivity target, Object source) {
        target.mTextViewCarInfo = (TextView) finder.findRequiredView(source, R.id.tv_carinfo, "field \'mTextViewCarInfo\'");
        target.mImageViewArrow = (ImageView) finder.findRequiredView(source, R.id.iv_arrow, "field \'mImageViewArrow\'");
        target.mTextViewQttc = (TextView) finder.findRequiredView(source, R.id.tv_qttc, "field \'mTextViewQttc\'");
        target.mTextViewTcjs = (TextView) finder.findRequiredView(source, R.id.tv_tcjs, "field \'mTextViewTcjs\'");
        target.mListView = (ListView) finder.findRequiredView(source, R.id.lv_matin, "field \'mListView\'");
        target.mCPView = (CarlifePriceView) finder.findRequiredView(source, R.id.cpv, "field \'mCPView\'");
    }

    /**
     * Nulls the fields so the activity no longer holds references to the views.
     */
    public static void reset(CarlifeMatinChooseActivity target) {
        target.mTextViewCarInfo = null;
        target.mImageViewArrow = null;
        target.mTextViewQttc = null;
        target.mTextViewTcjs = null;
        target.mListView = null;
        target.mCPView = null;
    }
}
