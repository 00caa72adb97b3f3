/*
 * Re-exposes the generated R.styleable arrays of ten custom views under one nested class, so view
 * code can reach each view's attribute array through a single holder rather than through R
 * directly.
 */
package com.evnonix;

/**
 * Styleable arrays of the app's custom views (declared in res/values/attrs.xml), read by index.
 */
public final class AppStyleables {

    /**
     * Each field holds a reference to its R.styleable array, not a copy, because assigning an
     * array field copies only the reference.
     */
    public static final class StyleableAttrs {
        public static final int[] CarTypeChoiceView = R.styleable.CarTypeChoiceView;
        public static final int[] OrderDetailsMapView = R.styleable.OrderDetailsMapView;
        public static final int[] OrderUserHeadView = R.styleable.OrderUserHeadView;
        public static final int[] OrderContactView = R.styleable.OrderContactView;
        public static final int[] OrderItemView = R.styleable.OrderItemView;
        public static final int[] TTListAdapter = R.styleable.TTListAdapter;
        public static final int[] TTView = R.styleable.TTView;
        public static final int[] CircleFlowMarkView = R.styleable.CircleFlowMarkView;
        public static final int[] CircleView = R.styleable.CircleView;
        public static final int[] CommentStarView = R.styleable.CommentStarView;
    }
}
