/*
 * Shows a modal loading dialog holding an animated ProgressDialogView with optional text. One
 * Dialog is created per instance and reused. Each show call builds a fresh view, stopping the
 * previous one's animation, and installs listeners that stop and drop the view when the dialog is
 * cancelled or dismissed. dismiss hides the dialog and resets it to cancelable for the next use.
 */
package com.evnonix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evnonix.R;
import com.evnonix.view.widget.ProgressDialogView;

public final class LoadingDialog {
    private Context context;
    private Dialog dialog;
    private Handler handler = new Handler();
    private ProgressDialogView progressView;

    /**
     * Only prepares the dialog; nothing appears until show.
     */
    public LoadingDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.loading_dialog);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);
    }

    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            // Restores the constructor's cancelable setting, undoing a show call that passed
            // false.
            this.dialog.setCancelable(true);
        }
    }

    public final void show(String text, boolean cancelable, final DialogInterface.OnCancelListener listener) {
        // null text shows the default_loading string, while an empty string hides the text line.
        if (text == null) {
            text = this.context.getResources().getString(R.string.default_loading);
        }
        // A view from an earlier show may still be animating, so it is stopped before being
        // replaced.
        if (this.progressView != null) {
            this.progressView.stopAnim();
        }
        this.progressView = new ProgressDialogView(this.context);
        if (TextUtils.isEmpty(text)) {
            this.progressView.setTextVisible(false);
        } else {
            this.progressView.setTextVisible(true);
        }
        this.progressView.setText(text);
        // Decides whether the back key can cancel the dialog; outside touches never do.
        this.dialog.setCancelable(cancelable);
        this.dialog.setCanceledOnTouchOutside(false);
        // Listeners are replaced on every show, so only the latest caller's listener runs.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
                // After the caller's listener the view is stopped; the dialog then also dismisses,
                // and the dismiss listener's null check makes that second pass do nothing.
                LoadingDialog.this.progressView.stopAnim();
                LoadingDialog.this.progressView = null;
            }
        });
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                if (LoadingDialog.this.progressView != null) {
                    LoadingDialog.this.progressView.stopAnim();
                    LoadingDialog.this.progressView = null;
                }
            }
        });
        this.dialog.setContentView(this.progressView);
        // The dialog is shown and the animation started only when it isn't visible yet; otherwise
        // setContentView above just swaps in the new view.
        if (!this.dialog.isShowing()) {
            this.dialog.show();
            this.progressView.startAnim();
        }
    }
}
