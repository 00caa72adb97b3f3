/*
 * Compares the device time zone offset with UTC+8 and, when it differs, shows a dialog asking the
 * user to change it, with a cancel button and a button that opens the system date settings. The
 * dialog and dialogShowing are static so DismissClickListener and goToDateSettings can reach them.
 * The dialog's dismiss listener, the cancel button and goToDateSettings all clear dialogShowing,
 * which is set when the dialog is shown.
 */
package com.evnonix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;

/**
 * 检查手机时区，非北京时区时提示修改
 * */
public final class TimeZoneChecker{
    
    public static boolean dialogShowing = false;
    static Dialog dialog;

    /**
     * Returns true only for an offset of exactly 28800000 ms. Otherwise it posts the dialog to the
     * UI thread and returns false right away, possibly before the dialog appears.
     */
    public static boolean checkTimeZone(final Activity activity){
        long timeZoneOffset = DateUtils.getTimeZoneOffset();
        // 北京时区偏移量 UTC+8，单位毫秒
        if(timeZoneOffset != 28800000){
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    dialogShowing = true;
                    dialog = new AlertDialog.Builder(activity).create();
                    dialog.show();
                    // The content is set after show() so that it replaces the layout AlertDialog
                    // installs when it is first shown. The views below exist only after this.
                    dialog.getWindow().setContentView(R.layout.dialog_time_zone);
                    ((TextView)dialog.getWindow().findViewById(R.id.title)).setText("您的手机时区为" + DateUtils.getTimeZoneName() + "\n请修改为北京时区\n否则时间将出现误差");
                    ((TextView)dialog.getWindow().findViewById(R.id.left_cancel_btn)).setText("取消");
                    ((TextView)dialog.getWindow().findViewById(R.id.right_cancel_btn)).setText("设置");
                    dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(DismissClickListener.getInstance());
                    dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            goToDateSettings(activity);
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                        }
                    });
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Dismisses the dialog only if it is still showing, then opens the system date and time
     * settings.
     */
    static void goToDateSettings(Activity activity) {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
        dialogShowing = false;
    }
}
