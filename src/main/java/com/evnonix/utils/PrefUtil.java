package com.evnonix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnonix.TTYCApplication;

/**
 * The driver's car details chosen while filling in the driver forms: the licence plate province
 * and the car's class type. Kept in the ttyc_spcar preferences beside the other car values.
 */
public final class PrefUtil {

    private static SharedPreferences sp() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_spcar", Context.MODE_PRIVATE);
    }

    public static void setProvince(String province) {
        EditorUtils.apply(sp().edit().putString("car_province", province));
    }

    public static void saveProvince(String province) {
        setProvince(province);
    }

    public static void setClassType(String classType) {
        EditorUtils.apply(sp().edit().putString("car_class_type", classType));
    }

    public static String getClassType() {
        return sp().getString("car_class_type", "");
    }

    public static String getCarType() {
        return getClassType();
    }
}
