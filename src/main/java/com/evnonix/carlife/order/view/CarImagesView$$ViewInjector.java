/*
 * Binds the image grid and the title TextView into CarImagesView by id through findRequiredView;
 * reset nulls both.
 */
package com.evnonix.carlife.order.view;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class CarImagesView$$ViewInjector {
  /**
   * Called through ButterKnife.inject(this) once CarImagesView has inflated its layout into
   * itself.
   */
  public static void inject(ButterKnife.Finder finder, final CarImagesView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_carimgs, "field 'mGridViewImages'");
    target.mGridViewImages = (GridView) view;
    view = finder.findRequiredView(source, R.id.tv_carimgs_title, "field 'mTextViewTitle'");
    target.mTextViewTitle = (TextView) view;
  }

  public static void reset(CarImagesView target) {
    target.mGridViewImages = null;
    target.mTextViewTitle = null;
  }
}
