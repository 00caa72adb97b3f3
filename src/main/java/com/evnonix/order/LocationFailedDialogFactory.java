/*
 * Shows a dialog saying the location could not be obtained and how to enable the permission, with
 * one button that only dismisses it. Returns null without showing anything when the activity is
 * null or finishing.
 */
package com.evnonix.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.evnonix.R;

/**
 * 定位失败时提示打开定位权限的dialog
 */

public class LocationFailedDialogFactory {

    public static AlertDialog showLocationFailedDialog(Activity activity) {
        AlertDialog dialog;
        if (activity != null && !activity.isFinishing()) {
            dialog = new AlertDialog.Builder(activity).create();
            dialog.show();
            // The custom layout is set on the window after show, and its views are looked up from
            // that window.
            dialog.getWindow().setContentView(R.layout.dialog_map_confirm);
            ((TextView) dialog.getWindow().findViewById(R.id.map_title)).setText("未能获取到位置，请在系统设置或安全中心中，打开示例出行的定位权限开关");
            ((TextView) dialog.getWindow().findViewById(R.id.map_btn)).setText("我知道了");
            dialog.getWindow().findViewById(R.id.map_btn).setOnClickListener(v -> dialog.dismiss());
        } else {
            dialog = null;
        }
        return dialog;
    }
}
