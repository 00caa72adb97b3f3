/*
 * Shows a picked or captured image scaled so its shorter side matches the clip border, then
 * uploads the clipped result and passes the returned url on. onCreate takes the image Uri from
 * saved state or from the launching intent, and obtainUri loads it into the ClipImageView and
 * points the confirm button at upload. upload hands the clip to ImageUploader. On success the url
 * is either posted on the event bus, when the screen came from personal info, or sent by
 * updateHeadUrl to the head-image endpoint, which stores it on the account and returns it as the
 * result data. onDestroy recycles the bitmap, cancels the upload and drops the pending request.
 */
package com.evnonix.page.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.page.photo.PhotoManager;
import com.evnonix.page.usercenter.model.PhotoBean;
import com.evnonix.utils.ImageUploader;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.utils.UriUtils;
import com.evnonix.view.widget.ClipImageView;
import com.evnonix.view.widget.ClipView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PhotoCropActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so onDestroy can unsubscribe a head-image update still in flight.
     */
    private Subscription mUpdateHeadSubscription;
    /**
     * Recycled in onDestroy; onClick ignores the confirm tap while it is null.
     */
    Bitmap bitmap;
    TextView btnCancel;
    TextView btnSure;
    ClipView clipview;
    /**
     * Read from the intent after obtainUri runs, which is early enough because only the upload
     * success callback consults it.
     */
    boolean isFromPersonalInfo;
    Bus mBus;
    private ImageUploader mImageUploader;
    ClipImageView srcPic;
    /**
     * Source image, stored under "saveUri" so a recreated screen reloads the same picture.
     */
    private Uri uri;
    private UserService userService;

    private void initViews() {
        this.srcPic = (ClipImageView) findViewById(R.id.photo_crop_img);
        this.clipview = (ClipView) findViewById(R.id.photo_crop_cover);
        this.btnSure = (TextView) findViewById(R.id.photo_crop_sure);
        this.btnCancel = (TextView) findViewById(R.id.photo_crop_cancel);
    }

    private void obtainUri() {
        if (this.uri != null) {
            // The "type" extra picks the source: 0 and 1 both scale from the file's bounds, while
            // any other value loads nothing and keeps the listener set by setListener.
            switch (getIntent().getIntExtra("type", 0)) {
                case 0:
                    this.btnCancel.setText("取消");
                    // Replaces the listener that setListener just attached, so for this type the
                    // confirm button calls upload directly and skips onClick's bitmap check.
                    this.btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoCropActivity.this.upload();
                        }
                    });
                    // When the Uri has no file path, type 0 loads nothing and the crop view stays
                    // empty.
                    String path = UriUtils.getPathFromUri(this, this.uri);
                    if (path != null) {
                        // Only read the image bounds to scale it to the clip border
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // With inJustDecodeBounds only outWidth and outHeight are filled in; they
                        // are -1 when the file cannot be decoded, and the checks below then skip
                        // the load.
                        this.bitmap = BitmapFactory.decodeFile(path, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // The shorter side is set to the clip border. With a border of 600, a
                        // 4000x3000 image becomes 800x600 and a 3000x4000 one becomes 600x800; a
                        // square fails the strict less-than test, takes the else branch and
                        // becomes 600x600.
                        if (height > 0 && height < width) {
                            width = (this.clipview.getBorderLength() * width) / height;
                            height = this.clipview.getBorderLength();
                        } else if (width > 0) {
                            height = (this.clipview.getBorderLength() * height) / width;
                            width = this.clipview.getBorderLength();
                        }
                        // Skips loading when decoding failed, since both sizes then stay negative.
                        if (width > 0 && height > 0) {
                            Picasso.with(this).load(this.uri).resize(width, height).into(this.srcPic);
                        }
                    }
                    break;
                case 1:
                    this.btnCancel.setText("取消");
                    this.btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoCropActivity.this.upload();
                        }
                    });
                    String pickImagePath = UriUtils.getPathFromUri(this, this.uri);
                    if (pickImagePath != null) {
                        // Only read the image bounds to scale it to the clip border
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(pickImagePath, opts);
                        int w = opts.outWidth;
                        int h = opts.outHeight;
                        if (h > 0 && h < w) {
                            w = (this.clipview.getBorderLength() * w) / h;
                            h = this.clipview.getBorderLength();
                        } else if (w > 0) {
                            h = (this.clipview.getBorderLength() * h) / w;
                            w = this.clipview.getBorderLength();
                        }
                        if (w > 0 && h > 0) {
                            Picasso.with(this).load(this.uri).resize(w, h).into(this.srcPic);
                        }
                        // This break sits inside the path check, so a Uri with no file path falls
                        // through to the fallback below.
                        break;
                    }
                    // Fallback for a Uri without a file path: Picasso loads straight from the Uri,
                    // fitted inside BaseInfo's width and height with its aspect ratio kept.
                    Picasso.with(this).load(this.uri).resize(BaseInfo.width, BaseInfo.height).centerInside().into(this.srcPic);
                    this.btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoCropActivity.this.upload();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes both buttons to onClick. It must run before obtainUri, which overrides the confirm
     * button for types 0 and 1; in the other order it would undo that override.
     */
    private void setListener() {
        this.btnCancel.setOnClickListener(this);
        this.btnSure.setOnClickListener(this);
    }

    /**
     * Sends the uploaded url with PhotoManager's form type and creates the UserService once, on
     * first use.
     */
    private void updateHeadUrl(final String headUrl) {
        if (this.userService == null) {
            this.userService = AppProxy.getInstance().getApiRestAdapter().create(UserService.class);
        }
        // Results are observed on the main thread because the success callback changes the
        // account, sets the result and finishes the activity.
        this.mUpdateHeadSubscription = this.userService.updateHeadImage(headUrl, PhotoManager.getInstance().getFormType()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserService.InfoUpdateResult>() {
            @Override
            public void call(UserService.InfoUpdateResult infoUpdateResult) {
                RecentUser user = AccountManager.getInstance().getAccount().user;
                // Sets headimg_state to 1 and headimg_checking to the new url, then saves the
                // changed user through AccountManager.
                user.headimg_state = 1;
                user.headimg_checking = headUrl;
                AccountManager.getInstance().updateAccount(user);
                TtycPreferences.markAuditMessageHeadRead();
                Intent intent = new Intent();
                intent.setData(Uri.parse(headUrl));
                // The caller receives the uploaded url as the result data.
                PhotoCropActivity.this.setResult(RESULT_OK, intent);
                PhotoCropActivity.this.finish();
                PhotoCropActivity.this.hideLoadingDialog();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Request failures go to the shared handleError, as upload failures do.
                PhotoCropActivity.this.handleError(e);
            }
        });
    }

    /**
     * Clips the current image and uploads it while a loading dialog shows, then continues in the
     * callback; any exception while clipping or starting is passed to handleError and logged
     * rather than thrown.
     */
    private void upload() {
        showLoadingDialog("上传中...", true);
        try {
            // Kept in a field so onDestroy can cancel an upload that is still running.
            this.mImageUploader = new ImageUploader(this, this.srcPic.clip());
            this.mImageUploader.setListener(new ImageUploader.Callback() {
                @Override
                public void onUploadImageSuccess(String url) {
                    // From personal info the url is only posted on the bus as a PhotoBean and the
                    // screen closes, with no head-image request and no result set.
                    if (PhotoCropActivity.this.isFromPersonalInfo) {
                        PhotoCropActivity.this.hideLoadingDialog();
                        PhotoCropActivity.this.mBus.post(new PhotoBean(url));
                        PhotoCropActivity.this.finish();
                        return;
                    }
                    PhotoCropActivity.this.updateHeadUrl(url);
                }

                @Override
                public void onUploadImageFailed(Throwable error) {
                    PhotoCropActivity.this.handleError(error);
                }
            });
            this.mImageUploader.startUpload();
        } catch (Exception e) {
            handleError(e);
            String message = e.getMessage();
            // Logging is wrapped on its own so a failure inside Crashlytics cannot escape the
            // handler; that exception is ignored.
            try {
                Crashlytics.log(message);
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_crop_sure:
                try {
                    // This branch runs only when obtainUri left the listener in place; without
                    // both the bitmap and the view the tap does nothing.
                    if (this.bitmap == null || this.srcPic == null) {
                        return;
                    }
                    upload();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.photo_crop_cancel:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "图片裁剪");
        setContentView(R.layout.activity_photo_crop);
        initViews();
        // Saved state takes precedence over the intent, so a recreated screen keeps the Uri stored
        // by onSaveInstanceState.
        if (savedInstanceState != null) {
            this.uri = (Uri) savedInstanceState.getParcelable("saveUri");
        } else {
            this.uri = getIntent().getData();
        }
        setListener();
        obtainUri();
        this.isFromPersonalInfo = getIntent().getBooleanExtra("isFromPersonalInfo", false);
        this.mBus = AppProxy.getInstance().getBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mBus != null) {
            this.mBus.unregister(this);
        }
        // Recycles only a live bitmap and clears the field, so nothing later reaches a recycled
        // one.
        if (!(this.bitmap == null || this.bitmap.isRecycled())) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        if (this.mImageUploader != null) {
            this.mImageUploader.cancelUpload();
        }
        // Stops a pending head-image result from calling setResult and finish on a destroyed
        // activity.
        if (this.mUpdateHeadSubscription != null && !this.mUpdateHeadSubscription.isUnsubscribed()) {
            this.mUpdateHeadSubscription.unsubscribe();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.uri != null) {
            outState.putParcelable("saveUri", this.uri);
        }
    }
}
