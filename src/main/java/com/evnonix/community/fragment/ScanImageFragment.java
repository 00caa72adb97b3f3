/*
 * Shows one image in a full-screen image viewer. The URL and size come from the fragment
 * arguments, and Picasso loads the image at a reduced size into a PhotoView, reporting start and
 * end to an optional callback. Zooming is off until the load succeeds. Taps close the hosting
 * activity with a zoom-out animation, and inside ShowImagesActivity a long press offers to save
 * the shown bitmap to the album. isLoadedImage stops repeated loads after success, and onDestroy
 * resets it and cancels any pending request.
 */
package com.evnonix.community.fragment;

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
import com.evnonix.TTBaseFragment;
import com.evnonix.TTYCApplication;
import com.evnonix.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.view.image.ImageStoreUtil;
import com.evnonix.newpage.community.view.image.PhotoView;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.BitmapUtils;
import com.evnonix.utils.ToastUtils;

/**
 * 每一个图片item的fragment
 *
 */
public class ScanImageFragment extends TTBaseFragment {

	private final static int NORMAL_IMAGE_MAX_QUALITY = 1200;// 1200*1200
	/**
	 * Bounds only the long side of a very elongated image, where the normal 1200 box would shrink
	 * it too far.
	 */
	private final static int LONG_IMAGE_MAX_QUALITY = 4000;// 4000宽度
	private View mContentView;
	private PhotoView mImageView;
	private boolean isLoadedImage = false;// 是否已经加载完成

	/**
	 * Set only by newInstance and not kept in the arguments, so a fragment recreated by the system
	 * has no callback.
	 */
	private LoadImageCallback callback = null;

	private void finishActivity() {
		TTYCApplication.getInstance().setSharedData(null);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.no_anim, R.anim.zoomout);
	}

	private void initListener() {
		mContentView.setOnClickListener(view -> finishActivity());
		// Outside ShowImagesActivity only the container click closes, and long press is not wired.
		if (getActivity() instanceof ShowImagesActivity) {

			mImageView.setOnViewTapListener((view, x, y) -> finishActivity());
			mImageView.setOnLongClickListener(view -> onImageLongClick(view));
		}
	}

	public static ScanImageFragment newInstance(String imgUrl, int width, int height, LoadImageCallback callback) {
		ScanImageFragment f = new ScanImageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", imgUrl);
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		f.setArguments(bundle);
		f.callback = callback;
		return f;
	}

	private boolean onImageLongClick(View view) {
		new AlertDialog.Builder(getActivity()).setItems(new String[] { "保存到相册", "取消" }, (dialog, which) -> {
			onClickDialogItem(view, dialog, which);
		}).setCancelable(true).create().show();

		// Returning true consumes the long press so no click follows it.
		return true;
	}

	private void onClickDialogItem(View view, DialogInterface dialog, int which) {
		PhotoView v = (PhotoView) view;
		if (v != null) {
			switch (which) {
			case 0:
				try {
					dialog.dismiss();
					storeImage(v.getDrawable());
				} catch (Exception e) {
					// collect crash log
					String reason = e.getMessage();
					try {
						// Failures while logging are ignored so the dialog handler never throws.
						Crashlytics.log(reason);
					} catch (Exception ee) {
					}
				}
				break;
			case 1:
				try {
					dialog.dismiss();
				} catch (Exception e) {
					// collect crash log
					String reason = e.getMessage();
					try {
						Crashlytics.log(reason);
					} catch (Exception ee) {
					}
				}
				break;
			}
		}
	}

	private void storeImage(Drawable d) throws Exception {
		// Only a BitmapDrawable is saved; a null or any other drawable leaves nothing saved and
		// shows no toast.
		if (d != null && d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			// save bitmap to album
			StringBuilder sb = new StringBuilder();
			sb.append(BitmapUtils.getImageDir());
			sb.append("/");
			// The file name is the current millisecond count, giving a path like
			// <imageDir>/<millis>.jpg.
			sb.append(TimeUtils.currentTimeMillis());
			sb.append(".jpg");
			ImageStoreUtil.storeBitmap(getActivity(), bitmap, sb.toString(), true);
			ToastUtils.show(getActivity(), "已保存图片到本地相册");
		}
	}

	/**
	 * check if image is loaded... show process dialog
	 */
	public void checkImageLoaded() {
		if (!isLoadedImage && callback != null) {
			callback.beginLoading();
		}
	}

	public void loadImage() {
		if (!isLoadedImage) {
			int w = getArguments().getInt("width");
			int h = getArguments().getInt("height");
			int nHeight, nWidth;
			// The ratio uses integer division. For example, w=8000 and h=1000 gives a ratio of 8,
			// so nHeight=4000*1000/8000=500 and nWidth=4000. w=5900 and h=1000 gives 5 and falls
			// to the normal box.
			if (w > LONG_IMAGE_MAX_QUALITY && w / h > 5) {// 图片的w大于h很多，就缩小w
				nHeight = LONG_IMAGE_MAX_QUALITY * h / w;
				nWidth = LONG_IMAGE_MAX_QUALITY;
			} else if (h > LONG_IMAGE_MAX_QUALITY && h / w > 5) {// 图片的h大于w很多，就缩小h
				nWidth = LONG_IMAGE_MAX_QUALITY * w / h;
				nHeight = LONG_IMAGE_MAX_QUALITY;
			} else {
				// A square bound; with centerInside the image keeps its aspect ratio inside the
				// 1200 by 1200 box.
				nWidth = NORMAL_IMAGE_MAX_QUALITY;
				nHeight = NORMAL_IMAGE_MAX_QUALITY;
			}
			String imgUrl = getArguments().getString("url");

			if (callback != null) {
				callback.beginLoading();
			}

			// Zoom stays off until onSuccess turns it back on.
			mImageView.setZoomable(false);// 加载中不允许缩放
			Picasso.with(getActivity()).load(imgUrl).resize(nWidth, nHeight).centerInside().into(mImageView, new Callback() {

				@Override
				public void onSuccess() {
					if (callback != null) {
						callback.endLoading();
					}
					// 设置photoview可以对图片进行操作
					mImageView.setZoomable(true);
					// Set only on success, so after an error a later loadImage call tries again.
					isLoadedImage = true;
				}

				@Override
				public void onError() {
					if (callback != null) {
						callback.endLoading();
					}
					ToastUtils.show(getActivity(), "图片加载失败");
				}
			});
		}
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
	public void onDestroy() {
		// Cancels the request so the callback does not run against a destroyed fragment's view,
		// and clears the flag for any reuse.
		Picasso.with(getActivity()).cancelRequest(mImageView);
		isLoadedImage = false;
		super.onDestroy();
	}
}
