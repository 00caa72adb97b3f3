package com.renrelor.widget;

public final class WidgetAttrs {

   public static final class Styleable {
      public static final int[] AsyncImageView;
      public static int AsyncImageView_defDrawable = 1;
      public static int AsyncImageView_shape = 0;


      static {
         // AsyncImageView_shape (0) and AsyncImageView_defDrawable (1) index this array.
         int[] attrs = new int[]{2130771968, 2130771969};
         AsyncImageView = attrs;
      }
   }
}
