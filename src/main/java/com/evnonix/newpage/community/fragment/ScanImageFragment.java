/*
 * Shows one remote image full screen in a zoomable PhotoView, closing the host activity on tap and
 * offering a save dialog on long press. newInstance packs the url and source size into arguments.
 * onCreateView inflates the layout, wires listeners, then loadImage reads those arguments, picks a
 * decode size and hands the request to Picasso, which reports back through a callback.
 */
package com.evnonix.newpage.community.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.carlife.order.activity.CarlifeImagesActivity;
import com.evnonix.common.fragment.BaseFragment;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.view.image.ImageStoreUtil;
import com.evnonix.newpage.community.view.image.PhotoView;
import com.evnonix.utils.FileUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.ToastUtils;

public class ScanImageFragment extends BaseFragment {

    /**
     * Longest side, in pixels, for a very long or very tall image; the other side is scaled to
     * keep the ratio.
     */
    private static final int LONG_IMAGE_MAX_QUALITY = 4000;
    /**
     * Side of the square box that every other image is fitted into.
     */
    private static final int NORMAL_IMAGE_MAX_QUALITY = 1200;

    private PhotoView mImageView;
    private View mContentView;

    /**
     * Clears the application's held image list first, and the zoom-out transition is set after
     * finish() so it applies to this exit.
     */
    private void finishActivity() {
        TTYCApplication.getInstance().clearImages();
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.no_anim, R.anim.zoomout);
    }

    private void initListener() {
        mContentView.setOnClickListener(v -> finishActivity());
        // Only these two hosts get tap-to-close and long-press saving on the image; under any
        // other host only a click on the content view closes it.
        if (getActivity() instanceof ShowImagesActivity) {
            mImageView.setOnViewTapListener((view, x, y) -> finishActivity());
            mImageView.setOnLongClickListener(v -> onImageLongClick(v));
        } else if (getActivity() instanceof CarlifeImagesActivity) {
            mImageView.setOnViewTapListener((view, x, y) -> finishActivity());
            mImageView.setOnLongClickListener(v -> onImageLongClick(v));
        }

    }

    /**
     * These argument keys must match the ones loadImage reads; width and height are the source
     * image size.
     */
    public static ScanImageFragment newInstance(String url, int width, int height) {
        ScanImageFragment fragment = new ScanImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Index 0 is the save entry and 1 the cancel entry of the array built in onImageLongClick;
     * save errors are logged, and a logging failure is ignored.
     */
    private void onClickDialogItem(View v, DialogInterface dialog, int i) {
        PhotoView imgView = ((PhotoView) v);
        if (imgView == null) {
            return;
        }
        try {
            switch (i) {
            case 0:
                dialog.dismiss();
                storeImage(imgView.getDrawable());
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            try {
                Crashlytics.log(e.getMessage());
            }catch (Exception ex){}
        }

    }

    private boolean onImageLongClick(View v) {
        new AlertDialog.Builder(getActivity()).setItems(new String[] { "保存到相册", "取消" },
                (dialog, i) -> onClickDialogItem(v, dialog, i)).setCancelable(true).create().show();
        return true;
    }

    private void storeImage(Drawable drawable) throws Exception {
        // Only bitmap-backed drawables can be written out; anything else returns with no toast.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        String path = FileUtils.getTTYCDir() + "/" + TimeUtils.timestamp() + ".jpg";
        ImageStoreUtil.storeBitmap(getActivity(), bitmap, path, true);
        ToastUtils.showCenterToast(getActivity(), "已保存图片到本地相册");

    }

    public void loadImage() {
        // Returns when not attached, since the loading dialog and Picasso both need the activity.
        if (getActivity() == null) {
            return;
        }

        final int width = getArguments().getInt("width");
        final int height = getArguments().getInt("height");

        int targetHeight;
        int targetWidth;

        // Ratios use integer division: width 20000, height 1000 gives 20 > 5, so the target is
        // 4000 x 200; width 5000, height 900 gives 5, not over 5, so it falls to the 1200 box.
        if (width > LONG_IMAGE_MAX_QUALITY && width / height > 5) {
            targetHeight = height * LONG_IMAGE_MAX_QUALITY / width;
            targetWidth = LONG_IMAGE_MAX_QUALITY;
        } else if (height > LONG_IMAGE_MAX_QUALITY && height / width > 5) {
            targetWidth = width * LONG_IMAGE_MAX_QUALITY / height;
            targetHeight = LONG_IMAGE_MAX_QUALITY;
        } else {
            targetWidth = NORMAL_IMAGE_MAX_QUALITY;
            targetHeight = NORMAL_IMAGE_MAX_QUALITY;
        }

        final String url = getArguments().getString("url");
        showLoadingDialog("加载中...", true);
        // Zoom stays off while loading and is turned back on only in onSuccess, so after an error
        // the view stays non-zoomable.
        mImageView.setZoomable(false);
        Picasso.with(getActivity()).load(url).resize(targetWidth, targetHeight).centerInside().into(mImageView, new Callback() {
            public void onError() {
                hideLoadingDialog();
            }

            public void onSuccess() {
                hideLoadingDialog();
                mImageView.setZoomable(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.view_detail_imgs, null);
        mImageView = (PhotoView) mContentView.findViewById(R.id.img_detail);
        initListener();
        loadImage();
        return mContentView;
    }

    @Override
    public void onDetach() {
        // Cancels the pending load so its callback does not run against this view after the
        // fragment leaves its activity.
        Picasso.with(getActivity()).cancelRequest(mImageView);
        super.onDetach();
    }
}
