/*
 * Lets the user choose an image by camera capture or a content picker, shows a sample or existing
 * image while they decide, and then either passes the chosen image on to PhotoCropActivity or
 * downscales and uploads it, returning the uploaded URI as this activity's result. onCreate reads
 * intent extras to set a mode flag and sample image and to choose which button layout is visible.
 * The take and select buttons start request codes 0 and 1, which onActivityResult routes to
 * cropping or to upload. targetUri survives recreation through the saved instance state, and the
 * uploader is cancelled when the activity is destroyed or the loading dialog is cancelled.
 */
package com.evnonix.page.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.utils.ImageUploader;

import java.io.File;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImagePreviewActivity extends TTBaseActivity {
    
    /**
     * File URI the camera writes into; it is set before capture starts and read back when request
     * code 0 returns, so it must survive recreation while the camera app is in front.
     */
    private Uri targetUri;
    
    private UserService userService;
    
    /**
     * At most one of these three flags is set, because onCreate checks the extras in an else-if
     * chain.
     */
    private boolean isFromPhoto = false;
    
    private boolean isFromCar = false;
    
    private boolean isFromPaper = false;
    
    
    /**
     * Returns a path in the shared Pictures directory, creating the directory if needed; the file
     * itself is not created here, and null means the directory is missing and could not be made.
     */
    public static File getOutputMediaFile(String filename) {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }

        return new File(mediaStorageDir.getPath() + File.separator + filename);
    }
    
    /**
     * A null result makes the take-photo button skip launching the camera.
     */
    public static Uri getOutputMediaFileUri(String filename) {
        File outputFile = getOutputMediaFile(filename);
        return outputFile == null ? null : Uri.fromFile(outputFile);
    }

    /**
     * Decodes the image on an IO thread and then hands the bitmap to ImageUploader on the main
     * thread; a successful upload ends the activity with the server URI as its result, and a
     * failure keeps it open.
     */
    private void upload(final Uri uri, int from) {
        if (uri == null) {
            return;
        }
        // Images in photo mode go to PhotoCropActivity instead and are never uploaded here.
        if (isFromPhoto) {
            return;
        }
        // Picasso's get() blocks, so it runs on Schedulers.io(); centerInside keeps the aspect
        // ratio inside 1000x1000, so a 4000x3000 image becomes 1000x750.
        Observable.<Bitmap>create(subscriber -> {
            try {
                subscriber.onNext(Picasso.with(this).load(uri).resize(1000, 1000).centerInside().get());
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
            // Kept in a field so onDestroy and onLoadingDialogCanceled can cancel an upload that
            // is still running.
            mImageUploader = new ImageUploader(this, bitmap);
            mImageUploader.setListener(new ImageUploader.Callback() {
                @Override
                public void onUploadImageSuccess(String resultUri) {
                    dismissLoadingDialog();
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(resultUri));
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onUploadImageFailed(Throwable e) {
                    dismissLoadingDialog();
                    handleError(e);
                }
            });

            mImageUploader.startUpload();
        }, throwable -> {
            dismissLoadingDialog();
            handleError(throwable);
        });
        // observeOn posts the results to the main thread, so the dialog is always shown before
        // either callback can dismiss it.
        showLoadingDialog("上传中...", true);
    }
    
    private ImageUploader mImageUploader;
    
    
    /**
     * Request code 0 is camera capture, whose image is in targetUri rather than in data; request
     * code 1 is the content picker, whose URI arrives in data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (targetUri != null) {
                if (isFromPhoto) {
                    Intent intent = new Intent(this, PhotoCropActivity.class);
                    intent.setData(targetUri);
                    intent.putExtra("type", 0); // 拍照
                    this.startActivity(intent);
                    this.finish();
                } else {
                    ImageView iv = (ImageView) findViewById(R.id.image);
                    // The preview is decoded at 500x500 for display only, apart from the 1000x1000
                    // decode made for the upload.
                    Picasso.with(this).load(targetUri).resize(500, 500).centerInside().into(iv);
                    try {
                        upload(targetUri, 0);
                    } catch (Exception ignore) {
                    
                    }
                }

            }
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                if (isFromPhoto) {
                    Intent intent = new Intent(this, PhotoCropActivity.class);
                    intent.setData(data.getData());
                    intent.putExtra("type", 1); // 从 相册
                    this.startActivity(intent);
                    this.finish();
                } else {
                    ImageView iv = (ImageView) findViewById(R.id.image);
                    Picasso.with(this).load(data.getData()).resize(500, 500).centerInside().into(iv);
                    
                    try {
                        upload(data.getData(), 1);
                    } catch (Exception igonre) {
                    
                    }
                }
            }
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation only targetUri is restored, and the enter animation is played only on a
        // fresh start.
        if (savedInstanceState != null) {
            targetUri = savedInstanceState.getParcelable("targetUri");
        } else {
            overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
        }

        setContentView(R.layout.activity_image_preview);
        // Only the first extra found among isfromphoto, isfromcar and isfrompaper applies; for car
        // and paper its int value picks the sample image (0 or 1), and any other value keeps the
        // layout's default image.
        if (getIntent().hasExtra("isfromphoto")) {
            isFromPhoto = true;
            ImageView iv = (ImageView) findViewById(R.id.image);
            iv.setImageResource(R.drawable.example_photo);
        } else if (getIntent().hasExtra("isfromcar")) {
            isFromCar = true;
            
            switch (getIntent().getIntExtra("isfromcar", 0)) {
            case 0: { // 左前方图片
                ImageView iv = (ImageView) findViewById(R.id.image);
                iv.setImageResource(R.drawable.example_car_left);
                break;
            }

            case 1: { // 正前方图片
                ImageView iv = (ImageView) findViewById(R.id.image);
                iv.setImageResource(R.drawable.example_car_face);
                break;
                
            }
            default:
                break;
            }
        } else if (getIntent().hasExtra("isfrompaper")) { 
            isFromPaper = true;

            switch (getIntent().getIntExtra("isfrompaper", 0)) {
            case 0: { // 行驶证
                ImageView iv = (ImageView) findViewById(R.id.image);
                iv.setImageResource(R.drawable.driver_upload_book);
                break;
            }
            
            case 1: { // 驾驶证
                ImageView iv = (ImageView) findViewById(R.id.image);
                iv.setImageResource(R.drawable.driver_upload_licence);
                break;
            }
            default:
                break;
            }
        }
        userService = restAdapter.create(UserService.class);
        // true shows the pick buttons; an existing image in the intent data without getNewOne
        // shows the action layout instead.
        boolean imageview_show = true;
        
        Uri uri = getIntent().getData();
        if (uri != null && !getIntent().getBooleanExtra("getNewOne", false)) { //已有照片且无需重新获取时，显示操作按钮
            imageview_show = false;
        }
        
        // An image from the intent data replaces whichever sample image was set above.
        if (uri != null) {
            ImageView iv = (ImageView) findViewById(R.id.image);
            Picasso.with(this).load(uri).into(iv);
        }

        if (imageview_show) {
            findViewById(R.id.action_layout).setVisibility(View.GONE);
            findViewById(R.id.pick_image_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.action_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.pick_image_layout).setVisibility(View.GONE);
        }
        
        findViewById(R.id.take_photo).setOnClickListener(v -> {
            // A random UUID name gives every capture its own file in Pictures, so earlier photos
            // are not overwritten.
            targetUri = getOutputMediaFileUri(UUID.randomUUID().toString() + ".jpg");
            if (targetUri != null) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
                startActivityForResult(intent, 0);
            }
        });
        
        findViewById(R.id.select_photo).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            int sdk = Build.VERSION.SDK_INT;
            startActivityForResult(intent, 1);
        });
        
        // Goes back to the pick layout and puts the sample image back for car and paper modes; in
        // photo mode or with no mode the current image stays.
        findViewById(R.id.reupload).setOnClickListener(v -> {
            findViewById(R.id.action_layout).setVisibility(View.GONE);
            findViewById(R.id.pick_image_layout).setVisibility(View.VISIBLE);
            if (isFromCar) {
                switch (getIntent().getIntExtra("isfromcar", 0)) {
                    case 0: { // 左前方图片
                        ImageView iv = (ImageView) findViewById(R.id.image);
                        iv.setImageResource(R.drawable.example_car_left);
                        break;
                    }

                    case 1: { // 正前方图片
                        ImageView iv = (ImageView) findViewById(R.id.image);
                        iv.setImageResource(R.drawable.example_car_face);
                        break;

                    }
                    default:
                        break;
                }
            } else if (isFromPaper){
                switch (getIntent().getIntExtra("isfrompaper", 0)) {
                case 0: { // 行驶证
                    ImageView iv = (ImageView) findViewById(R.id.image);
                    iv.setImageResource(R.drawable.driver_upload_book);
                    break;
                }
                
                case 1: { // 驾驶证
                    ImageView iv = (ImageView) findViewById(R.id.image);
                    iv.setImageResource(R.drawable.driver_upload_licence);
                    break;
                }
                default:
                    break;
                }
            }
        });
        
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after the visibility choice above and overrides it, hiding both layouts so the
        // screen can only be closed.
        if (getIntent().getBooleanExtra("readOnly", false)) {
            findViewById(R.id.action_layout).setVisibility(View.GONE);
            findViewById(R.id.pick_image_layout).setVisibility(View.GONE);
            ((Button) findViewById(R.id.cancel)).setText("返回");
        }
        
    }

    /**
     * Cancels any running upload so its callbacks cannot call setResult or finish after the
     * activity is gone.
     */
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

    /**
     * Only targetUri is saved; the mode flags are read again from the intent in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (targetUri != null) {
            outState.putParcelable("targetUri",targetUri);
        }
    }
}
