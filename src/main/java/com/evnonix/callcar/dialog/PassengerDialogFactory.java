/*
 * Shows the passenger rule dialog from a message whose sections are separated by '||', with a
 * blank line between sections. Closing the dialog in any way reports onDismiss to the callback.
 */
package com.evnonix.callcar.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.utils.AppUtils;

public class PassengerDialogFactory {

    public static AlertDialog showRuleDialog(final Activity activity, String msg, final DialogCallBack back) {
        String[] msgs = msg.split("\\|\\|");
        String str = "";
        for (int i = 0; i < msgs.length; i++) {
            str = str + msgs[i] + "\n\n";
        }
        // Each section gets two newlines and then the last character is cut, so 'a||b' becomes
        // 'a\n\nb\n\n' and then 'a\n\nb\n'.
        final String rule = str.substring(0, str.length() - 1);
        AppUtils.log(rule);
        AlertDialog dialog;
        if (activity != null) {
            dialog = new AlertDialog.Builder(activity).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_passenger_rule);
            ((TextView) dialog.findViewById(R.id.title)).setText("乘客须知");
            ((TextView) dialog.findViewById(R.id.message)).setText(rule);

            dialog.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());

            dialog.setOnDismissListener(dialog1 -> back.onDismiss());

        } else {
            // Without an activity nothing is shown and the callback is never called.
            dialog = null;
        }
        return dialog;
    }

}
