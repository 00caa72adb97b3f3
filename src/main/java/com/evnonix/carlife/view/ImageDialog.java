/*
 * Builds and shows a cancelable dialog holding one image loaded by Picasso and a close button,
 * sized to BaseInfo.width with zero margins. When a url is given, tapping the image opens it in
 * WebViewActivity under the given title and dismisses the dialog. The dialog is returned already
 * showing.
 */
package com.evnonix.carlife.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.app.BaseInfo;
import com.evnonix.newpage.welcome.WebViewActivity;

public class ImageDialog {


    public static Dialog showImageDialog(Context context,int image, String url, String title){
        final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_style_image, null);
        ImageView image1 = (ImageView) inflate.findViewById(R.id.iv_image);
        View close = inflate.findViewById(R.id.iv_close);
        // The image argument is a resource id, loaded into the view by Picasso rather than set
        // directly.
        Picasso.with(context).load(image).into(image1);
        final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).create();
        // Shown before the window is adjusted, so the width and the custom content view are
        // applied to the live window.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.width = BaseInfo.width;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(inflate);
        // Tapping the image opens the url only when one is given
        if (!TextUtils.isEmpty(url)) {
            image1.setOnClickListener(v -> {
                WebViewActivity.launch(context, title, url);
                dialog.dismiss();
            });
        }
        close.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }
}
