/*
 * Builds, shows and returns AlertDialogs that use custom layouts: a one-button alert, a two-button
 * confirm, and a two-button variant with a clickable image. The short overloads fill in an empty
 * title, empty button text or null listeners and pass down to the fullest method of their kind, so
 * all the real work happens in three methods. Each of those checks its text arguments, shows the
 * dialog, swaps in its layout, and looks up the views by id. Every clickable view first dismisses
 * the dialog and then calls its listener if one was given.
 */
package com.evnonix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.R;

public class CustomDialogFactory {

    /**
     * Passes an empty title, so the single text ends up in the message view and the title view is
     * hidden.
     */
    public static AlertDialog showAlertDialog(Context context, CharSequence message) {
        return showAlertDialog(context, "", message);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message) {
        return showAlertDialog(context, title, message, null);
    }

    /**
     * Passes an empty button text, which keeps the layout's own button label, and a null dismiss
     * listener.
     */
    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message, OnDialogClickListener listener) {
        return showAlertDialog(context, title, message, "", listener, null);
    }

    /**
     * Throws IllegalArgumentException only when title and message are both empty; a null listener
     * or dismiss listener is skipped when the dialog is clicked or dismissed.
     */
    public static AlertDialog showAlertDialog(final Context context, CharSequence title, CharSequence message,
                                              CharSequence buttonText, final OnDialogClickListener listener, final OnDialogDismissListener dismissListener) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("AlertDialog title and message can not be empty at same time");
        }
        boolean isTitleEmpty = false;
        // show() runs before the window's content is replaced, so the dialog's own setup has
        // already happened and does not overwrite the custom layout. The findViewById lookups
        // below depend on this layout being in place.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.dialog_style_alert);

        TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        TextView messageTV = (TextView) dialog.findViewById(R.id.message);
        Button alertButton = (Button) dialog.findViewById(R.id.btn_alert);

        // Both empty was rejected above, so this branch means exactly one text is present.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            isTitleEmpty = true;
        }
        if (isTitleEmpty) {
            // Whichever text is non-empty is shown in the message view. For example, title "Saved"
            // with message "" shows "Saved" there.
            message = TextUtils.isEmpty(title) ? message : title;
            titleTV.setVisibility(View.GONE);
            messageTV.setText(message);
            // getDimension returns a pixel value, so the size is applied in COMPLEX_UNIT_PX rather
            // than the default sp.
            messageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.A));
        } else {
            titleTV.setText(title);
            messageTV.setText(message);
        }

        // An empty or null buttonText leaves the label set in dialog_style_alert.
        if (!TextUtils.isEmpty(buttonText)) {
            alertButton.setText(buttonText);
        }

        // The dialog is dismissed before the listener runs, so the listener gets a dialog that is
        // already closing.
        alertButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(dialog);
            }
        });
        // Hands the listener the captured AlertDialog rather than the DialogInterface argument, so
        // the callback gets the typed dialog.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        });
        return dialog;
    }

    /**
     * Unlike the other two builders, this one does not turn off cancel-on-touch-outside and has no
     * dismiss listener; cancellation goes to cancelListener instead. Title or message must be
     * present, and both button texts are required.
     */
    public static AlertDialog showBaiduUpdateDialog(final Context context, CharSequence title, CharSequence message,
                                                    CharSequence leftButtonText, CharSequence rightButtonText,
                                                    final OnDialogClickListener leftClickListener, final OnDialogClickListener rightClickListener,
                                                    final OnDialogClickListener imageClickListener,
                                                    DialogInterface.OnCancelListener cancelListener) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("AlertDialog title and message can not be empty at same time");
        }
        if (TextUtils.isEmpty(leftButtonText)) {
            throw new IllegalArgumentException("leftButtonText can not be empty...");
        }
        if (TextUtils.isEmpty(rightButtonText)) {
            throw new IllegalArgumentException("rightButtonText can not be empty...");
        }
        boolean isTitleEmpty = false;
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_style_baidu_update);
        TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img_baidu_update);
        TextView messageTV = (TextView) dialog.findViewById(R.id.message);
        // The left view is the negative button and the right view is the positive one. The click
        // handlers below call leftClickListener and rightClickListener to match.
        TextView negativeButton = (TextView) dialog.findViewById(R.id.btn_confirm_left);
        TextView positiveButton = (TextView) dialog.findViewById(R.id.btn_confirm_right);

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            isTitleEmpty = true;
        }
        if (isTitleEmpty) {
            message = TextUtils.isEmpty(title) ? message : title;
            titleTV.setVisibility(View.GONE);
            messageTV.setText(message);
            messageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.A));
        } else {
            titleTV.setText(title);
            messageTV.setText(message);
        }

        positiveButton.setText(rightButtonText);
        negativeButton.setText(leftButtonText);
        positiveButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (rightClickListener != null) {
                rightClickListener.onClick(dialog);
            }
        });

        negativeButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (leftClickListener != null) {
                leftClickListener.onClick(dialog);
            }
        });
        // A click on the image also dismisses the dialog before imageClickListener runs.
        imageView.setOnClickListener(view -> {
            dialog.dismiss();
            if (imageClickListener != null) {
                imageClickListener.onClick(dialog);
            }
        });
        // cancelListener is passed through unchanged and may be null.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Each confirm overload adds one missing default (an empty title, then null positive, negative
     * and dismiss listeners) and calls the next fuller overload down to the eight-argument one.
     */
    public static AlertDialog showConfirmDialog(Context context, CharSequence message, CharSequence positiveText, CharSequence negativeText) {
        return showConfirmDialog(context, "", message, positiveText, negativeText);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence message, CharSequence positiveText,
                                                CharSequence negativeText, OnDialogClickListener positiveListener) {
        return showConfirmDialog(context, "", message, positiveText, negativeText, positiveListener);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, CharSequence negativeText) {
        return showConfirmDialog(context, title, message, positiveText, negativeText, null);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, CharSequence negativeText, OnDialogClickListener positiveListener) {
        return showConfirmDialog(context, title, message, positiveText, negativeText, positiveListener, null);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, CharSequence negativeText,
                                                final OnDialogClickListener positiveListener, final OnDialogClickListener negativeListener) {
        return showConfirmDialog(context, title, message, positiveText, negativeText, positiveListener, negativeListener, null);
    }

    /**
     * Requires a non-empty positiveText and negativeText, plus a title or a message; any of them
     * failing throws IllegalArgumentException before anything is shown.
     */
    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, CharSequence negativeText,
                                                final OnDialogClickListener positiveListener, final OnDialogClickListener negativeListener,
                                                final OnDialogDismissListener dismissListener) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("AlertDialog title and message can not be empty at same time");
        }
        if (TextUtils.isEmpty(positiveText)) {
            throw new IllegalArgumentException("PositiveButtonText can not be empty...");
        }
        if (TextUtils.isEmpty(negativeText)) {
            throw new IllegalArgumentException("NegativeButtonText can not be empty...");
        }
        boolean isTitleEmpty = false;
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // Touching outside the dialog does not cancel it, so it closes only through a button or a
        // back press.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.dialog_style_confirm);
        TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        TextView messageTV = (TextView) dialog.findViewById(R.id.message);
        // The negative action is placed on the left and the positive action on the right.
        TextView negativeButton = (TextView) dialog.findViewById(R.id.btn_confirm_left);
        TextView positiveButton = (TextView) dialog.findViewById(R.id.btn_confirm_right);
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            isTitleEmpty = true;
        }
        if (isTitleEmpty) {
            message = TextUtils.isEmpty(title) ? message : title;
            titleTV.setVisibility(View.GONE);
            messageTV.setText(message);
            messageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.A));
        } else {
            titleTV.setText(title);
            messageTV.setText(message);
        }
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        // Each button dismisses first and then calls its own listener, so a null listener just
        // closes the dialog.
        positiveButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(dialog);
            }
        });
        negativeButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(dialog);
            }
        });
        // The dismiss listener fires however the dialog closes, including after either button is
        // clicked.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        });
        return dialog;
    }
}
