/*
 * Shows a picked or captured photo in a square crop frame, uploads the cropped result and then
 * registers the uploaded file as the user's head image. onCreate reads the photo Uri (from saved
 * state or the launching Intent), and obtainUri scales the photo so its shorter side matches the
 * crop border before Picasso loads it. Tapping the confirm button runs upload, whose success
 * callback calls updateHeadUrl; that call returns the uploaded path to the caller and finishes.
 * onDestroy cancels the uploader and the pending request.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.evnonix.BaseActivity;
import com.evnonix.ImagePreviewActivity;
import com.evnonix.R;
import com.evnonix.LastPhoneStore;
import com.evnonix.view.widget.ClipImageView;
import com.evnonix.view.widget.ClipView;
import com.evnonix.service.UserService;
import com.evnonix.tool.ImageUploader;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.ImagePathUtils;
import com.evnonix.session.SessionHolder;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PhotoCropActivity extends BaseActivity implements View.OnClickListener {
	TextView btnCancel, btnSure;
	ClipImageView srcPic;
	ClipView clipview;
	Bitmap bitmap;
	/**
	 * Source photo; kept across recreation through the "saveUri" key.
	 */
	private Uri uri;
	private ImageUploader mImageUploader;
	private UserService userService;
	private Subscription mUpdateHeadSubscription;

	private void initViews() {
		srcPic = (ClipImageView) findViewById(R.id.photo_crop_img);
		clipview = (ClipView) findViewById(R.id.photo_crop_cover);
		btnSure = (TextView) findViewById(R.id.photo_crop_sure);
		btnCancel = (TextView) findViewById(R.id.photo_crop_cancel);
	}

	/**
	 * The "type" extra picks the cancel label: 0 by default, or 1. With no Uri or any other type,
	 * the listeners from setListener stay in place.
	 */
	private void obtainUri() {
		if (uri != null) {
			switch (getIntent().getIntExtra("type", 0)) {
			case 0:
				btnCancel.setText("重拍");
				// Replaces the listener set in setListener, so here confirm uploads without the
				// bitmap check in onClick.
				btnSure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						upload();
						
					}
				});
				String path = ImagePathUtils.getImagePath(this, uri);
				if (path != null) {
					// 获取图片宽高
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					bitmap = BitmapFactory.decodeFile(path, options);
					int width = options.outWidth;
					int height = options.outHeight;
					// The shorter side becomes the border length and the longer side keeps the
					// aspect ratio. For example, 4000x3000 with a border of 600 gives 800x600,
					// 3000x4000 gives 600x800, and a square photo falls into the else branch and
					// gives 600x600.
					if (height > 0 && height < width) {
						width = width * clipview.getBorderLength() / height;
						height = clipview.getBorderLength();
					} else if (width > 0) {
						height = height * clipview.getBorderLength() / width;
						width = clipview.getBorderLength();
					}
					// Skips loading when decoding reported no usable size, for example a
					// non-positive width or a height that scaled to 0.
					if(height > 0 && width > 0){
						Picasso.with(this).
						load(uri).
						resize(width, height).
						into(srcPic);
					}
				}
				break;
			case 1:
				btnCancel.setText("取消");
				btnSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						upload();
					}
				});
				final String path1 = ImagePathUtils.getImagePath(this, uri);
				if (path1 != null) {
					// 获取图片宽高
					BitmapFactory.Options options1 = new BitmapFactory.Options();
					options1.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path1, options1);
					int width1 = options1.outWidth;
					int height1 = options1.outHeight;
					if (height1 > 0 && height1 < width1) {
						width1 = width1 * clipview.getBorderLength() / height1;
						height1 = clipview.getBorderLength();
					} else if (width1 > 0) {
						height1 = height1 * clipview.getBorderLength() / width1;
						width1 = clipview.getBorderLength();
					}
					if(height1 > 0 && width1 > 0){
						Picasso.with(this).
						load(uri).
						resize(width1, height1).
						into(srcPic);
					}
				} else {
					// Without a file path the photo is only fitted inside the LastPhoneStore
					// bounds and not scaled to the crop border.
					Picasso.with(this).
					load(uri).
					resize(LastPhoneStore.maxWidth, LastPhoneStore.maxHeight).
					centerInside().
					into(srcPic);
					btnSure.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// 上传图片
							upload();
						}
					});
				}
				break;
			}
		}
	}

	private void setListener() {
		btnCancel.setOnClickListener(this);

		btnSure.setOnClickListener(this);
	}
	
	/**
	 * Creates the service lazily from restAdapter on first use and reuses it afterwards.
	 */
	private void updateHeadUrl(final String headFilePath) {
		if(userService == null){
			userService = restAdapter.create(UserService.class);
		}
		// Sends the uploaded path with the session token and delivers results on the main thread,
		// because the callbacks touch the UI and finish the activity.
		mUpdateHeadSubscription = userService.updateHeadImage(headFilePath,
				SessionHolder.getInstance().getToken())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<UserService.InfoUpdateResult>() {		
					@Override
					public void call(UserService.InfoUpdateResult result) {
						AppUtils.setHeadUpdating(false);
						Intent intent = new Intent();
						// The caller receives the uploaded path as the result Intent's data.
						intent.setData(Uri.parse(headFilePath));
						setResult(RESULT_OK, intent);
						finish();
						hideLoadingDialog();
					}

				},

				new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						hideLoadingDialog();
						toast(ErrorMessages.getMessage(throwable),
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * The image sent is whatever srcPic.clip() returns at tap time, so it reflects the current
	 * crop.
	 */
	private void upload() {
		showLoadingDialog("上传中...", true);
		try {
			mImageUploader = new ImageUploader(this, srcPic.clip());
			mImageUploader.setUploadCallback(new ImageUploader.UploadCallback() {

				@Override
				public void onUploadImageFailed(Throwable throwable) {
					hideLoadingDialog();
					toast(ErrorMessages.getMessage(throwable),
							Toast.LENGTH_SHORT);
				}

				@Override
				public void onUploadImageSuccess(String headFilePath) {
					// Only a successful upload goes on to the head-image update, and the loading
					// dialog stays up until that update ends.
					updateHeadUrl(headFilePath);
				}
			});
			mImageUploader.startUpload();
		} catch (Exception e) {
			toast(e.getMessage(), Toast.LENGTH_SHORT);
			// Logging has its own try so that a logging failure cannot skip hiding the dialog.
			try {
				Crashlytics.log(e.getMessage());
			} catch (Exception excep) {
			}
			hideLoadingDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel opens the preview screen flagged as coming from the photo flow and closes this
		// screen.
		case R.id.photo_crop_cancel:
			Intent intent = new Intent(PhotoCropActivity.this,
					ImagePreviewActivity.class);
			intent.putExtra("isfromphoto", true);
			startActivity(intent);
			finish();

			break;

		case R.id.photo_crop_sure:
			try {
				// This path runs only when obtainUri did not replace the confirm listener.
				if (bitmap != null && srcPic != null) {
					upload();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_crop);
		setTitle("\t\t个人头像");
		initViews();
		if (savedInstanceState != null) {
			uri = savedInstanceState.getParcelable("saveUri");
		} else {
			uri = getIntent().getData();
		}
		setListener();
		obtainUri();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			// The isRecycled check avoids recycling the bitmap twice.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		if(mImageUploader != null){
			mImageUploader.cancel();
		}
		// Unsubscribing stops the success callback from calling setResult and finish after
		// destruction.
		if(mUpdateHeadSubscription != null && !mUpdateHeadSubscription.isUnsubscribed()){
			mUpdateHeadSubscription.unsubscribe();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is stored without a Uri, and onCreate then reads null back.
		if (uri != null) {
			outState.putParcelable("saveUri", uri);
		}
	}
}
