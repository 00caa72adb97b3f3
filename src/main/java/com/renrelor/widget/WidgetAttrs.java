/*
 * Holds the AsyncImageView styleable attribute array; each index field gives its attribute's
 * position in that array, so the order must match.
 */
package com.renrelor.widget;

import com.evnonix.R;

public final class WidgetAttrs {

   public static final class Styleable {
      public static final int[] AsyncImageView;
      public static int AsyncImageView_defDrawable = 1;
      public static int AsyncImageView_shape = 0;


      static {
         int[] attrs = new int[]{R.attr.shape, R.attr.defDrawable};
         AsyncImageView = attrs;
      }
   }
}
