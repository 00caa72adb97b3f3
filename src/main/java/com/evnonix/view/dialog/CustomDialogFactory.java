/*
 * Builds and shows custom-laid-out AlertDialogs through static methods: one-button alerts, an HTML
 * web-view alert, a two-button update dialog, two-button confirm dialogs (text or caller-supplied
 * view) and a list picker. Each short overload fills in defaults and delegates down a chain to a
 * full method. The full methods create a bare dialog, call show(), then replace the window content
 * with a layout resource and wire its views by id. Button handlers usually dismiss first and then
 * invoke the caller's listener with the dialog; dismiss listeners are routed through the same
 * dialog reference.
 */
package com.evnonix.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;

import java.util.List;

public class CustomDialogFactory {
    /**
     * Passes an empty title, so the content is shown alone in the message view with the title view
     * hidden.
     */
    public static AlertDialog showAlertDialog(Context context, CharSequence content) {
        return showAlertDialog(context, "", content);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence content) {
        return showAlertDialog(context, title, content, null);
    }

    /**
     * An empty confirm text leaves the button label from the layout unchanged.
     */
    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence content, OnDialogClickListener listener) {
        return showAlertDialog(context, title, content, "", listener, null);
    }

    /**
     * Defaults the outside-touch flag to true, which in the full method also makes the dialog
     * cancelable with the back key.
     */
    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence content, CharSequence confirm, OnDialogClickListener listener, OnDialogDismissListener dismissListener) {
        return showAlertDialog(context, true, title, content, confirm, listener, dismissListener);
    }

    public static AlertDialog showAlertDialog(Context context, boolean canceledOnTouchOutside, CharSequence title, CharSequence content, CharSequence confirm, final OnDialogClickListener listener, final OnDialogDismissListener dismissListener) {
        boolean emptyTitle;
        boolean emptyContent;

        emptyTitle = TextUtils.isEmpty(title);
        emptyContent = TextUtils.isEmpty(content);

        // Rejects the case with nothing to show; at least one of title or content must be
        // non-empty.
        if (emptyTitle && emptyContent) {
            throw new IllegalArgumentException("AlertDialog title and message can not be empty at same time");
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The custom layout is installed only after show(), so the dialog's own content setup
        // cannot overwrite it and the ids below can be found in the window.
        dialog.show();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // One flag drives both outside-touch cancel and back-key cancel, so passing false makes
        // the dialog closable only through its button.
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.getWindow().setContentView(R.layout.dialog_style_alert);
        TextView alertTitle = (TextView) dialog.findViewById(R.id.title);
        TextView alertContent = (TextView) dialog.findViewById(R.id.message);
        TextView btn = (TextView) dialog.findViewById(R.id.btn_alert);
        // With only one text present, it always goes in the message view. Example: title "" and
        // content "Saved" hides the title view and shows "Saved"; title "Error" and content ""
        // shows "Error" in the message view.
        boolean singleText = emptyTitle || emptyContent;

        if (singleText) {
            CharSequence text = !emptyTitle ? title : content;
            alertTitle.setVisibility(View.GONE);
            alertContent.setText(text);
        } else {
            alertTitle.setText(title);
            alertContent.setText(content);
        }

        if (!TextUtils.isEmpty(confirm)) {
            btn.setText(confirm);
        }

        // Dismisses before calling the listener, so the listener sees an already-dismissed dialog.
        btn.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(dialog);
            }
        });
        // Fires on every dismissal, including the button click and a cancel by touch or back key.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        });
        return dialog;
    }


    /**
     * The string passed as url is loaded as HTML data, not fetched as an address. The context must
     * be an Activity because the delayed show task casts it. This method must run on a thread with
     * a Looper, since new Handler() binds to the calling thread. The returned dialog is not yet
     * showing; the delayed task shows it.
     */
    public static AlertDialog showAlertDialog(Context context, boolean canceledOnTouchOutside, String url, CharSequence confirm, final OnDialogClickListener listener, final OnDialogDismissListener dismissListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(canceledOnTouchOutside);
        // Registered before showing because the delayed task never returns to this method to add
        // it later.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        });
        View alertView = LayoutInflater.from(context).inflate(R.layout.dialog_style_alert_webview, null);
        WebView alertContent = (WebView) alertView.findViewById(R.id.webview);
        ImageView closeView = (ImageView) alertView.findViewById(R.id.iv_close);

        alertContent.setVerticalScrollBarEnabled(false);
        alertContent.setHorizontalScrollBarEnabled(false);
        alertContent.getSettings().setJavaScriptEnabled(true);
        // With a null base URL and null history URL, the HTML is rendered as given with JavaScript
        // enabled.
        alertContent.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        // Kept hidden until the delayed show so that the fade-in starts from an invisible view.
        alertContent.setVisibility(View.INVISIBLE);
        // The close image takes the place of a confirm button; it dismisses and then reports
        // through the click listener.
        closeView.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(dialog);
            }
        });
        // Show the dialog after a short delay and fade the web content in, unless the activity is finishing.
        new Handler().postDelayed(() -> {
            Activity activity = (Activity) context;
            // Skips showing when the activity is already finishing. Example: the task runs 500 ms
            // later, sets the content view after show(), and fades alpha from 0 to 1 over 800 ms;
            // fillAfter keeps the final alpha.
            if (activity == null || !activity.isFinishing()) {
                dialog.show();
                dialog.getWindow().setContentView(alertView);
                alertContent.setVisibility(View.VISIBLE);
                AlphaAnimation mAnimation = new AlphaAnimation(0.0f, 1.0f);
                mAnimation.setDuration(800);
                mAnimation.setFillAfter(true);
                alertContent.startAnimation(mAnimation);
            }
        }, 500);
        return dialog;
    }


    /**
     * Both button texts are required and outside touches never cancel. The back key can still
     * cancel, which reaches onCancelListener; button clicks call dismiss(), not cancel, so they do
     * not trigger it.
     */
    public static AlertDialog showBaiduUpdateDialog(Context context, CharSequence title, CharSequence content, CharSequence cancel, CharSequence confirm, final OnDialogClickListener cancelListener, final OnDialogClickListener confirmListener, final OnDialogClickListener otherWayListener, final DialogInterface.OnCancelListener onCancelListener) {
        boolean emptyTitle;
        boolean emptyContent;

        emptyTitle = TextUtils.isEmpty(title);
        emptyContent = TextUtils.isEmpty(content);

        if (emptyTitle && emptyContent) {
            throw new IllegalArgumentException("AlertDialog title and message can not be empty at same time");
        }
        if (TextUtils.isEmpty(cancel)) {
            throw new IllegalArgumentException("leftButtonText can not be empty...");
        }
        if (TextUtils.isEmpty(confirm)) {
            throw new IllegalArgumentException("rightButtonText can not be empty...");
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Set before show(), unlike the other builders; setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_style_baidu_update);
        TextView alertTitle = (TextView) dialog.findViewById(R.id.title);
        dialog.findViewById(R.id.img_baidu_update);
        TextView alertContent = (TextView) dialog.findViewById(R.id.message);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.btn_confirm_left);
        TextView confirmBtn = (TextView) dialog.findViewById(R.id.btn_confirm_right);
        boolean singleText = emptyTitle || emptyContent;

        if (singleText) {
            CharSequence text = !emptyTitle ? title : content;
            alertTitle.setVisibility(View.GONE);
            alertContent.setText(text);
            // In single-text mode the message size is taken in pixels from a dimension resource,
            // overriding the layout's size.
            alertContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.A));
        } else {
            alertTitle.setText(title);
            alertContent.setText(content);
        }

        // The confirm text goes on the right button and the cancel text on the left, matching the
        // ids below.
        confirmBtn.setText(confirm);
        cancelBtn.setText(cancel);

        confirmBtn.setOnClickListener(v -> {
            dialog.dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(dialog);
            }
        });
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(dialog);
            }
        });
        dialog.setOnCancelListener(onCancelListener);
        return dialog;
    }


    /**
     * Confirm overloads with no title pass an empty string, so the content is shown alone and
     * centered.
     */
    public static AlertDialog showConfirmDialog(Context context, CharSequence content, CharSequence confirm, CharSequence cancel) {
        return showConfirmDialog(context, "", content, confirm, cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence content, CharSequence confirm, CharSequence cancel, OnDialogClickListener listener) {
        return showConfirmDialog(context, "", content, confirm, cancel, listener);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence content, CharSequence confirm, CharSequence cancel) {
        return showConfirmDialog(context, title, content, confirm, cancel, null);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence content, CharSequence confirm, CharSequence cancel, OnDialogClickListener listener) {
        return showConfirmDialog(context, title, content, confirm, cancel, listener, null);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence content, CharSequence confirm, CharSequence cancel, OnDialogClickListener confirmListener, OnDialogClickListener cancelListener) {
        return showConfirmDialog(context, title, content, confirm, cancel, confirmListener, cancelListener, null);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence content, CharSequence confirm, CharSequence cancel, OnDialogClickListener confirmListener, OnDialogClickListener cancelListener, OnDialogDismissListener dialogListener) {
        // Defaults the outside-touch and back-key cancel flag to true.
        return showConfirmDialog(context, true, title, content, confirm, cancel, confirmListener, cancelListener, dialogListener);
    }


    /**
     * Shows a caller-supplied view between the two buttons instead of title and message text. The
     * view is added to the container filling it in both directions. No text is validated here, so
     * the button labels may be empty.
     */
    public static AlertDialog showConfirmDialog(Context context, boolean canceledOnTouchOutside, View view, CharSequence confirm, CharSequence cancel, final OnDialogClickListener confirmListener, final OnDialogClickListener cancelListener, final OnDialogDismissListener dialogListener, final boolean confirmDismiss, final boolean cancelDismiss) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.getWindow().setContentView(R.layout.dialog_style_confirm_view);
        // Clearing these flags lets views inside the custom view take focus and open the soft
        // keyboard. The next line asks for the keyboard to be shown when the window gets focus.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ViewGroup viewGroup = (ViewGroup) dialog.findViewById(R.id.fl_container);
        TextView btnLeft = (TextView) dialog.findViewById(R.id.btn_confirm_left);
        TextView btnRight = (TextView) dialog.findViewById(R.id.btn_confirm_right);
        viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        btnRight.setText(confirm);
        btnLeft.setText(cancel);

        // When confirmDismiss is false the dialog stays open after the listener runs, for example
        // so the caller can check input first.
        btnRight.setOnClickListener(v -> {
            if (confirmDismiss) {
                dialog.dismiss();
            }
            if (confirmListener != null) {
                confirmListener.onClick(dialog);
            }
        });

        btnLeft.setOnClickListener(v -> {
            if (cancelDismiss) {
                dialog.dismiss();
            }
            if (cancelListener != null) {
                cancelListener.onClick(dialog);
            }

        });
        dialog.setOnDismissListener(dialog1 -> {
            if (dialogListener != null) {
                dialogListener.onDismiss(dialog);
            }
        });

        return dialog;
    }


    public static AlertDialog showConfirmDialog(Context context, boolean canceledOnTouchOutside, CharSequence title, CharSequence content, CharSequence confirm, CharSequence cancel, final OnDialogClickListener confirmListener, final OnDialogClickListener cancelListener, final OnDialogDismissListener dialogListener) {
        // Both buttons dismiss the dialog on click in this form.
        return showConfirmDialog(context, canceledOnTouchOutside, title, content, confirm, cancel, confirmListener, cancelListener, dialogListener, true, true);
    }

    /**
     * Same layout rules as the one-button alert, plus both button texts must be non-empty. The
     * dismiss flags choose per button whether a click closes the dialog before the listener runs.
     */
    public static AlertDialog showConfirmDialog(Context context, boolean canceledOnTouchOutside, CharSequence title, CharSequence content, CharSequence confirm, CharSequence cancel, final OnDialogClickListener confirmListener, final OnDialogClickListener cancelListener, final OnDialogDismissListener dialogListener, final boolean confirmDismiss, final boolean cancelDismiss) {
        boolean emptyTitle;
        boolean emptyContent;

        emptyTitle = TextUtils.isEmpty(title);
        emptyContent = TextUtils.isEmpty(content);

        if (emptyTitle && emptyContent) {
            throw new IllegalArgumentException("AlertDialog title and message can not be empty at same time");
        }
        if (TextUtils.isEmpty(confirm)) {
            throw new IllegalArgumentException("PositiveButtonText can not be empty...");
        }
        if (TextUtils.isEmpty(cancel)) {
            throw new IllegalArgumentException("NegativeButtonText can not be empty...");
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.getWindow().setContentView(R.layout.dialog_style_confirm);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);
        TextView dialogContent = (TextView) dialog.findViewById(R.id.message);
        TextView leftBtn = (TextView) dialog.findViewById(R.id.btn_confirm_left);
        TextView rightBtn = (TextView) dialog.findViewById(R.id.btn_confirm_right);
        boolean singleText = emptyTitle || emptyContent;

        if (singleText) {
            CharSequence text = !emptyTitle ? title : content;
            dialogTitle.setVisibility(View.GONE);
            dialogContent.setText(text);
            // Only the single-text case centers the message; with both texts present the layout's
            // gravity is kept.
            dialogContent.setGravity(Gravity.CENTER);
        } else {
            dialogTitle.setText(title);
            dialogContent.setText(content);
        }

        rightBtn.setText(confirm);
        leftBtn.setText(cancel);

        rightBtn.setOnClickListener(v -> {
            if (confirmDismiss) {
                dialog.dismiss();
            }
            if (confirmListener != null) {
                confirmListener.onClick(dialog);
            }
        });

        leftBtn.setOnClickListener(v -> {
            if (cancelDismiss) {
                dialog.dismiss();
            }
            if (cancelListener != null) {
                cancelListener.onClick(dialog);
            }

        });
        dialog.setOnDismissListener(dialog1 -> {
            if (dialogListener != null) {
                dialogListener.onDismiss(dialog);
            }
        });

        return dialog;
    }

    /**
     * The title is required and the list fills the adapter. The setCancelable flag is left as is,
     * so only outside-touch cancel follows the flag.
     */
    public static <T> AlertDialog showListDialog(Context context, boolean canceledOnTouchOutside, CharSequence title, List<T> list, final DialogInterface.OnClickListener dialogListener) {

        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("AlertDialog title can not be empty...");
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.getWindow().setContentView(R.layout.dialog_style_list);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_list);

        titleView.setText(title);

        // ArrayAdapter shows each element's toString() in the list_item TextView of the row
        // layout.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.dialog_style_list_item, R.id.list_item, list);
        listView.setAdapter(adapter);

        // The listener gets the dialog and the clicked row's zero-based position, and the dialog
        // is dismissed after it returns. Example: tapping the third row passes position 2.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (dialogListener != null) {
                dialogListener.onClick(dialog, position);
            }
            dialog.dismiss();
        });
        return dialog;
    }
}
