/*
 * Rewrites car type labels so that two type names both display as a third, returning null or empty
 * input unchanged.
 */
package com.evnonix.car;

import android.text.TextUtils;

public class CarTypeTransformUtil {

    /**
     * 车型文字转换
     */
    public static String transform(String source) {
        if (!TextUtils.isEmpty(source)) {
            // replaceAll takes a regex, but these literals have no special characters, so every
            // occurrence is replaced as plain text.
            source = source.replaceAll("经济型", "优选型");
            source = source.replaceAll("舒适型", "优选型");
        }

        return source;
    }
}
