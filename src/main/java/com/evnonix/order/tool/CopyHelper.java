/*
 * Makes a TextView's text copyable through a one-item dialog that copies the current text via
 * CommunityStateManager and shows a toast. Callers chain with(), optionally type(), then copy().
 * with() lazily builds one shared instance, so a type set by type() stays for later copy() calls
 * until changed.
 */
package com.evnonix.order.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.evnonix.R;
import com.evnonix.community.CommunityStateManager;
import com.evnonix.utils.ToastUtils;

import rx.android.observables.ViewObservable;
import rx.android.schedulers.AndroidSchedulers;

public class CopyHelper {

    private static CopyHelper copyHelper;

    public static final int TYPE_LONG_CLICK = 0;
    public static final int TYPE_CLICK = 1;

    /**
     * The text is read when the item is chosen, not when the handler is attached, so later edits
     * to the TextView are what gets copied.
     */
    private void showDialogAndCopy(Context context, TextView textView) {
        Dialog dialog = new AlertDialog.Builder(context).setItems(new String[]{"\n复制\n"}, (dialog1, which) -> {
            dialog1.dismiss();
            CommunityStateManager.copy(textView.getText().toString(), context);
            ToastUtils.showCenterToast(context, "已复制");
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static CopyHelper with() {
        if (copyHelper == null) {
            copyHelper = new CopyHelper();
        }
        return copyHelper;
    }

    /**
     * Defaults to long press; a value other than the two constants makes copy() attach no handler,
     * though it still sets the background.
     */
    private int type = TYPE_LONG_CLICK;

    public CopyHelper copy(Context context, TextView textView) {
        try {
            textView.setBackgroundResource(R.drawable.car_sort_bg);
            if (type == TYPE_CLICK) {
                // Each tap is delivered on the main thread, where the dialog must be built; errors
                // while showing it are logged to Crashlytics instead of propagating.
                ViewObservable.clicks(textView, false).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        view -> {
                            try {
                                showDialogAndCopy(context, textView);
                            } catch (Exception e) {
                                try {
                                    Crashlytics.log(e.getMessage());
                                } catch (Exception crashe) {
                                    // failures while reporting are ignored
                                }
                            }
                        },
                        throwable -> {
                        }
                );
            } else if (type == TYPE_LONG_CLICK) {
                textView.setOnLongClickListener(v -> {
                    showDialogAndCopy(context, textView);
                    // Returning true consumes the long press, so no other long-click handling runs
                    // for it.
                    return true;
                });
            }

        } catch (Exception e) {
            String exceptionStr = e.getMessage();
            try {
                Crashlytics.log(exceptionStr);
            } catch (Exception crashe) {
                // failures while reporting are ignored
            }
        }
        return copyHelper;
    }

    public CopyHelper type(int type) {
        this.type = type;
        return copyHelper;
    }
}
