/*
 * Bottom-anchored, full-width dialog screen for inserting one image. The image comes from a
 * content picker (request 1) or from the camera writing into a new file in the public Pictures
 * directory (request 0). When either returns OK, the image is previewed and uploaded with
 * ImageUploader under a cancelable progress dialog. On success the uploaded URL is returned as
 * result data, with width and height in the "w" and "h" extras, and the screen finishes; on
 * failure a toast shows the error and the screen stays open. Cancelling the dialog or destroying
 * the activity cancels the upload.
 */
package com.evnonix.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.BaseDialogActivity;
import com.evnonix.R;
import com.evnonix.tool.ImageUploader;
import com.evnonix.utils.ErrorMessages;

import java.io.File;
import java.util.UUID;

/**
 * 插入一张图片的界面
 */
public class NewsImagePreviewActivity extends BaseDialogActivity {

	/**
	 * Returns null only when the Pictures directory is missing and cannot be created; it builds
	 * the path but does not create the file.
	 */
	public static File getOutputMediaFile(String fileName) {
		File mediaStorageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		// Create a media file name
		File mediaFile;

		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ fileName);

		return mediaFile;
	}

	public static Uri getOutputMediaFileUri(String fileName) {
		File file = getOutputMediaFile(fileName);
		if (file == null) {
			return null;
		} else {
			return Uri.fromFile(file);
		}
	}

	private static final int MAX_QUALITY = 1200;
	private ImageUploader mImageUploader;
	/**
	 * Set when the camera is launched; the camera writes to this URI, and request 0 reads it back
	 * from here rather than from the result intent.
	 */
	private Uri targetUri;

	private void goSaveData(Uri orginalUri, int type) {
		// The preview is scaled to fit within 500x500 with centerInside, which keeps the aspect
		// ratio; the upload uses the original URI.
		Picasso.with(this).load(orginalUri).resize(500, 500)
				.centerInside().into((ImageView) findViewById(R.id.image));

		// 上传
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("上传中...");
		dialog.setCanceledOnTouchOutside(false);
		// Back cancels the dialog and triggers onCancel below, which cancels the upload; touching
		// outside does not.
		dialog.setCancelable(true);
		dialog.show();

		mImageUploader = new ImageUploader(this, orginalUri);
		mImageUploader.setUploadCallback(new ImageUploader.UploadCallback() {
			
			@Override
			public void onUploadImageSuccess(String url) {
				dialog.dismiss();
				
				Intent intent = new Intent();
				intent.setData(Uri.parse(url));
				intent.putExtra("w", mImageUploader.getWidth());
				intent.putExtra("h", mImageUploader.getHeight());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onUploadImageFailed(Throwable e) {
				dialog.dismiss();
				// Only the dialog is dismissed, so the user can pick or take another image.
				toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
			}
		});
		mImageUploader.upload();

		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mImageUploader.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request codes match the launchers in setListener: 0 for the camera, 1 for the content
		// picker.
		case 0:
			if (resultCode == Activity.RESULT_OK && targetUri != null) {
				goSaveData(targetUri, 0);
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK && null != data) {
				goSaveData(data.getData(), 1);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestFeature before content is set on the window, otherwise it
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setContentView(R.layout.activity_news_image_preview);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Stretches the window to the full screen width in pixels.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(layoutParams);
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mImageUploader stays null until the first upload starts.
		if (mImageUploader != null) {
			mImageUploader.cancel();
		}
	}
	
	private void setListener() {
		findViewById(R.id.select_photo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");

				int apiVersion = Build.VERSION.SDK_INT;

				startActivityForResult(intent, 1);
			}
		});
		
		findViewById(R.id.take_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A random UUID name keeps each photo from overwriting an earlier one; if no file
				// path can be made, the camera is not launched.
				targetUri = getOutputMediaFileUri(UUID.randomUUID().toString() + ".jpg");
				if (targetUri != null) {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
					startActivityForResult(takePictureIntent, 0);
				}
			}
		});
		
		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
