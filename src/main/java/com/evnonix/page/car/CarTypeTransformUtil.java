/*
 * Maps car type labels for display by rewriting both source labels to one shared label; empty or
 * null input comes back unchanged.
 */
package com.evnonix.page.car;

import android.text.TextUtils;

public class CarTypeTransformUtil {

    /* 转换车型的显示, 舒适型 和 经济型 都显示 优选型
     *
     */
    public static String transform(String carType) {
        if (!TextUtils.isEmpty(carType)) {
            carType = carType.replaceAll("经济型", "优选型")
                    .replaceAll("舒适型", "优选型");
        }
        return carType;
    }
}
