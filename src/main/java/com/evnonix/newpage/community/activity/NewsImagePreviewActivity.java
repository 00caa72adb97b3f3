/*
 * Lets the user pick an image through a content picker or take a camera photo, then either passes
 * it to PhotoCropActivity or shows a preview and uploads it, returning the uploaded URL and its
 * size as the activity result. onCreate stretches the window to the full screen width at the
 * bottom, picks the camera output Uri and wires the three buttons. onActivityResult routes request
 * code 0 (camera) and 1 (picker) by the isFromPersonalInfo extra. targetUri is saved across
 * recreation so a camera result still finds its file. The uploader is cancelled when the loading
 * dialog is cancelled or the activity is destroyed.
 */
package com.evnonix.newpage.community.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.page.activity.PhotoCropActivity;
import com.evnonix.utils.ImageUploader;

import java.io.File;
import java.util.UUID;

public class NewsImagePreviewActivity extends BaseActivity {
    private static final int MAX_QUALITY = 1200;
    private ImageUploader mImageUploader;

    /**
     * Builds a File with the given name in the public Pictures directory, creating the directory
     * first if needed; it returns null only when that directory cannot be created, and it does not
     * create the file itself.
     */
    public static File getOutputMediaFile(String filename) {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        File mediaFile;

        mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);

        return mediaFile;
    }

    public static Uri getOutputMediaFileUri(String filename) {
        File file = getOutputMediaFile(filename);
        // A null File becomes a null Uri, so targetUri can be null when the Pictures directory is
        // unavailable.
        return (file == null) ? null : Uri.fromFile(file);
    }

    /**
     * Camera output location; it must stay the same from launching the capture intent until its
     * result arrives, since the camera result carries no Uri that is read here.
     */
    private Uri targetUri;
    boolean isFromPersonalInfo;

    private void goSaveData(Uri uri, int type) {
        ImageView image = (ImageView) findViewById(R.id.image);

        // The preview is scaled to fit within 500 by 500, while the upload below works from the
        // original uri.
        Picasso.with(this).load(uri).resize(500, 500).centerInside().into(image);

        showLoadingDialog("上传中...", true);

        // Kept in a field so the success callback can read the image size and so onDestroy and
        // onLoadingDialogCanceled can cancel it.
        mImageUploader = new ImageUploader(this, uri);

        mImageUploader.setListener(new ImageUploader.Callback() {
            @Override
            public void onUploadImageFailed(Throwable e) {
                Log.d("Logger", "onUploadImageFailed");

                hideLoadingDialog();
                handleError(e);
            }

            @Override
            public void onUploadImageSuccess(String img_url) {
                Log.d("Logger", "onUploadImageSuccess");
                hideLoadingDialog();

                // The result carries the uploaded URL as data and the uploader's reported width
                // and height as the "w" and "h" extras.
                final Intent it = new Intent();
                it.setData(Uri.parse(img_url));
                it.putExtra("w", mImageUploader.getImageWidth());
                it.putExtra("h", mImageUploader.getImageHeight());
                setResult(RESULT_OK, it);
                finish();
            }
        });

        mImageUploader.startUpload();
    }

    private void setListener() {
        // album
        findViewById(R.id.select_photo).setOnClickListener(v -> {
            final Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 1);
        });

        // camera
        findViewById(R.id.take_photo).setOnClickListener(v -> {

            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into targetUri, which is why the request code 0 branch of
            // onActivityResult reads targetUri rather than the returned intent.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
            startActivityForResult(captureIntent, 0);
        });

        // cancel
        findViewById(R.id.cancel).setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * type is 0 for a camera photo and 1 for a picked image, matching the request codes; this
     * activity finishes, so no crop result comes back here.
     */
    private void skip2CropActivity(Uri uri, int type) {
        Intent intent = new Intent(this, PhotoCropActivity.class);
        intent.setData(uri);
        intent.putExtra("type", type);
        intent.putExtra("isFromPersonalInfo", isFromPersonalInfo);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (isFromPersonalInfo) {
                skip2CropActivity(targetUri, 0);
            } else {
                goSaveData(targetUri, 0);
            }
        }

        // A picked image is known only from data.getData(), so a null result intent is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            if (isFromPersonalInfo) {
                skip2CropActivity(data.getData(), 1);
            } else {
                goSaveData(data.getData(), 1);
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = getWindow();
        mWindow.setContentView(R.layout.activity_news_image_preview);
        mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams mWams = mWindow.getAttributes();
        mWams.width = getResources().getDisplayMetrics().widthPixels;
        mWindow.setAttributes(mWams);

        // A random UUID file name is chosen only on first creation; after recreation the saved Uri
        // is reused so a pending camera capture still points at the same file.
        if (savedInstanceState == null) {
            targetUri = getOutputMediaFileUri(UUID.randomUUID().toString() + ".jpg");
        } else {
            targetUri = savedInstanceState.getParcelable("targetUri");
        }

        setListener();

        isFromPersonalInfo = getIntent().getBooleanExtra("isFromPersonalInfo", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mImageUploader != null) {
            mImageUploader.cancelUpload();
        }
    }


    @Override
    protected void onLoadingDialogCanceled() {
        super.onLoadingDialogCanceled();

        if (mImageUploader != null) {
            mImageUploader.cancelUpload();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Key must match the one read back in onCreate.
        outState.putParcelable("targetUri", targetUri);
    }
}
