/*
 * Lets the user take or pick a picture, previews it, and then either hands it to PhotoCropActivity
 * (when started with "isfromphoto") or downscales and uploads it with ImageUploader. Intent extras
 * choose the mode and the example image. A data URI shows an existing image and hides the pick
 * buttons unless "getNewOne" is set. Results come back through onActivityResult, which branches on
 * the request code. The upload finishes through ImagePreviewUploadCallback, which sets the
 * uploaded image's URI as this activity's result. targetUri is saved in the instance state so a
 * recreated activity can still find the camera's output file.
 */
package com.evnonix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evnonix.activity.PhotoCropActivity;
import com.evnonix.service.UploadService;
import com.evnonix.service.UserService;
import com.evnonix.tool.ImageUploader;
import com.evnonix.utils.ErrorMessages;

import java.io.File;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImagePreviewActivity extends TTBaseActivity {

  /**
   * Request codes that let onActivityResult tell a camera result from a gallery result.
   */
  private static final int REQUEST_CODE_TAKE_PHOTO = 0;
  private static final int REQUEST_CODE_SELECT_PHOTO = 1;

  /**
   * When true, chosen images go to the crop screen instead of being uploaded, and uploadImage does
   * nothing.
   */
  private boolean isFromPhoto = false;
  /**
   * isFromCar and isFromPaper record which example set was shown, so showPickLayout can restore
   * the same example image.
   */
  boolean isFromCar = false;
  boolean isFromPaper = false;

  private UserService userService;
  private UploadService uploadService;

  /**
   * File URI handed to the camera by takePhoto; the captured picture is read back from here, not
   * from the result intent.
   */
  Uri targetUri;
  /**
   * Kept so onDestroy and a cancelled loading dialog can cancel an upload in progress.
   */
  ImageUploader imageUploader;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The camera wrote to EXTRA_OUTPUT, so the result intent carries no image and targetUri is
    // used instead.
    if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
      if (targetUri != null) {
        if (isFromPhoto) {
          Intent intent = new Intent(this, PhotoCropActivity.class);
          intent.setData(targetUri);
          // The "type" extra tells the crop screen the source: 0 for the camera here, 1 for the
          // gallery below.
          intent.putExtra("type", 0);
          startActivity(intent);
          // Finishing hands the flow to the crop screen, so this screen does not stay on the back
          // stack.
          finish();
        } else {
          // The preview is limited to 500x500, while uploadImage separately loads a 1000x1000
          // bitmap for the upload.
          Picasso.with(this).load(targetUri).resize(500, 500).centerInside().into((ImageView) findViewById(R.id.image));
          try {
            uploadImage(targetUri);
          } catch (Exception e) {
          }
        }
      }
    }

    // A gallery pick returns its content URI in data.getData(), so a null intent is skipped.
    if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
      if (isFromPhoto) {
        Intent intent = new Intent(this, PhotoCropActivity.class);
        intent.setData(data.getData());
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
      } else {
        Picasso.with(this).load(data.getData()).resize(500, 500).centerInside().into((ImageView) findViewById(R.id.image));
        try {
          uploadImage(data.getData());
        } catch (Exception e) {
        }
      }

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On recreation the camera target is restored; the slide-in animation plays only on first
    // creation.
    if (savedInstanceState != null) {
      targetUri = savedInstanceState.getParcelable("targetUri");
    } else {
      overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }
    setContentView(R.layout.activity_image_preview);
    // Checks run in order, so "isfromphoto" wins over "isfromcar", which wins over "isfrompaper";
    // an int value other than 0 or 1 keeps the layout's default image.
    if (getIntent().hasExtra("isfromphoto")) {
      isFromPhoto = true;
      ImageView view = (ImageView) findViewById(R.id.image);
      view.setImageResource(R.drawable.example_photo);
    } else if (getIntent().hasExtra("isfromcar")) {
      isFromCar = true;
      switch (getIntent().getIntExtra("isfromcar", 0)) {
        case 0:
          ImageView view = (ImageView) findViewById(R.id.image);
          view.setImageResource(R.drawable.example_car_left);
          break;
        case 1:
          ImageView imageView = (ImageView) findViewById(R.id.image);
          imageView.setImageResource(R.drawable.example_car_face);
          break;
      }
    } else if (getIntent().hasExtra("isfrompaper")) {
      isFromPaper = true;
      switch (getIntent().getIntExtra("isfrompaper", 0)) {
        case 0:
          ImageView view = (ImageView) findViewById(R.id.image);
          view.setImageResource(R.drawable.driver_upload_book);
          break;
        case 1:
          ImageView imageView = (ImageView) findViewById(R.id.image);
          imageView.setImageResource(R.drawable.driver_upload_licence);
          break;
      }
    }

    userService = restAdapter.create(UserService.class);
    uploadService = restAdapter.create(UploadService.class);

    // Example: with a data URI and no "getNewOne", canSelect becomes false and only the action
    // layout (reupload/cancel) shows; with no URI the pick buttons show.
    boolean canSelect = true;
    Uri imageUri = getIntent().getData();
    if (imageUri != null && !getIntent().getBooleanExtra("getNewOne", false)) {
      canSelect = false;
    }
    if (imageUri != null) {
      Picasso.with(this).load(imageUri).into((ImageView) findViewById(R.id.image));
    }

    if (canSelect) {
      findViewById(R.id.action_layout).setVisibility(View.GONE);
      findViewById(R.id.pick_image_layout).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.action_layout).setVisibility(View.VISIBLE);
      findViewById(R.id.pick_image_layout).setVisibility(View.GONE);
    }

    findViewById(R.id.take_photo).setOnClickListener(v -> takePhoto());

    findViewById(R.id.select_photo).setOnClickListener(v -> selectPhoto());

    findViewById(R.id.reupload).setOnClickListener(v -> showPickLayout());

    findViewById(R.id.cancel).setOnClickListener(v -> finish());
    // Read-only mode overrides the visibility chosen above and hides both layouts after the
    // listeners are set.
    if (getIntent().getBooleanExtra("readOnly", false)) {
      findViewById(R.id.action_layout).setVisibility(View.GONE);
      findViewById(R.id.pick_image_layout).setVisibility(View.GONE);
      ((Button) findViewById(R.id.cancel)).setText("返回");
    }
  }

  // Starts the camera, writing the picture to a new file in the public pictures directory.
  private void takePhoto() {
    // A random UUID name gives each capture its own file.
    String fileName = UUID.randomUUID().toString() + ".jpg";
    File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    File file;
    // mkdirs runs only when the directory is missing; if it fails, targetUri becomes null and the
    // camera is not started.
    if (!picturesDir.exists() && !picturesDir.mkdirs()) {
      file = null;
    } else {
      file = new File(picturesDir.getPath() + File.separator + fileName);
    }
    targetUri = file != null ? Uri.fromFile(file) : null;
    if (targetUri != null) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
      startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }
  }

  private void selectPhoto() {
    // The openable category limits the picker to content that can be opened as a stream.
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
  }

  // Shows the pick buttons again and restores the example image.
  private void showPickLayout() {
    // Only the car and paper modes get their example image back; in other modes the last preview
    // stays.
    findViewById(R.id.action_layout).setVisibility(View.GONE);
    findViewById(R.id.pick_image_layout).setVisibility(View.VISIBLE);
    if (isFromCar) {
      switch (getIntent().getIntExtra("isfromcar", 0)) {
        case 0:
          ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.example_car_left);
          break;
        case 1:
          ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.example_car_face);
          break;
        default:
          break;
      }
    } else if (isFromPaper) {
      switch (getIntent().getIntExtra("isfrompaper", 0)) {
        case 0:
          ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.driver_upload_book);
          break;
        case 1:
          ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.driver_upload_licence);
          break;
        default:
          break;
      }
    }
  }

  // Loads a downscaled bitmap of the image in the background and uploads it.
  private void uploadImage(Uri uri) {
    // Does nothing for a null URI or in crop mode.
    if (uri != null && !isFromPhoto) {
      Observable
          .<Bitmap>create(subscriber -> {
            try {
              // Picasso's get() loads synchronously, which is why this runs on the io scheduler.
              subscriber.onNext(Picasso.with(ImagePreviewActivity.this).load(uri).resize(1000, 1000).centerInside().get());
              subscriber.onCompleted();
            } catch (Exception e) {
              subscriber.onError(e);
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(bitmap -> {
            // The uploader is created on the main thread with the decoded bitmap; its callback
            // hides the dialog and ends this screen.
            imageUploader = new ImageUploader(ImagePreviewActivity.this, bitmap);
            imageUploader.setUploadCallback(new ImagePreviewUploadCallback(ImagePreviewActivity.this));
            imageUploader.upload();
          }, e -> {
            // A load failure hides the dialog here, because the upload callback never runs on this
            // path.
            hideLoadingDialog();
            toast(ErrorMessages.getMessage(e), 0);
          });
      // The dialog shows right after subscribing, while the bitmap is still loading in the
      // background.
      showLoadingDialog("上传中...", true);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels any running upload so its callback does not act on a destroyed activity.
    if (imageUploader != null) {
      imageUploader.cancel();
    }
  }

  @Override
  protected void onLoadingDialogCanceled() {
    super.onLoadingDialogCanceled();
    if (imageUploader != null) imageUploader.cancel();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored only when a camera capture has been started; onCreate reads it back under the same
    // key.
    if (targetUri != null) {
      outState.putParcelable("targetUri", targetUri);
    }
  }
}
