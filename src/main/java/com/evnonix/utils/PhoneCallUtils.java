/*
 * Starts phone calls. The confirm dialog dials through CallDialogClickListener, and only its
 * positive button gets a listener. The hotline helper takes its number from the global config.
 */
package com.evnonix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evnonix.app.AppGlobalManager;
import com.evnonix.view.dialog.CustomDialogFactory;

public final class PhoneCallUtils {
    public static void showCallConfirmDialog(Context context, String number) {
        CustomDialogFactory.showConfirmDialog(context, true, "拨打电话", number, "确定", "取消", CallDialogClickListener.create(context, number), null, null);
    }

    public static void callServiceHotline(Context context) {
        showCallConfirmDialog(context, AppGlobalManager.getInstance().getGlobalConfig().service_hotline);
    }

    public static void dialPhone(Context context, String number) {
        // ACTION_CALL places the call without showing the dialer, and Android requires the
        // CALL_PHONE permission for it.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }
}
