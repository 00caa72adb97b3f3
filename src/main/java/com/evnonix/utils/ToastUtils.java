/*
 * Shows a short toast centered horizontally, with a fixed vertical offset of -300 pixels.
 */
package com.evnonix.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 短时提示，水平居中显示
 * */
public final class ToastUtils {

    public static void showCenterToast(Context mContext, String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -300);// 水平居中,纵向偏移-300像素
        toast.show();
    }
}
