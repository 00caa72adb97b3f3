package com.evnonix;

/**
 * Styleable arrays of the views in com.evnonix.view, read by index.
 */
public final class ViewStyleables {

    public static final class Styleable {
        public static final int[] CircleView = R.styleable.CircleView;
    }
}
