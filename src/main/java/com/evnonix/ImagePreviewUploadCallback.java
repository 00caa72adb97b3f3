/*
 * ImageUploader callback for the image preview screen: a failure hides the loading dialog and
 * shows an error toast but keeps the screen open, and a success returns the uploaded image's URI
 * as RESULT_OK data and finishes the activity.
 */
package com.evnonix;

import com.evnonix.page.activity.ImagePreviewActivity;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evnonix.utils.ImageUploader;
import com.evnonix.utils.ErrorMessages;

final class ImagePreviewUploadCallback implements ImageUploader.Callback {
  final ImagePreviewActivity activity;

  ImagePreviewUploadCallback(ImagePreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onUploadImageFailed(Throwable e) {
    activity.hideLoadingDialog();
    activity.toast(ErrorMessages.getMessage(e), 0);
  }

  @Override
  public final void onUploadImageSuccess(String uri) {
    activity.hideLoadingDialog();
    Intent intent = new Intent();
    intent.setData(Uri.parse(uri));
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
