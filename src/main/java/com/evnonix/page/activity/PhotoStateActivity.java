/*
 * Screen for the user's head photo review. Each resume calls reload, and the model fetches the
 * current user, saves it to the account and shows one of four layouts chosen by the account's
 * image state: no photo, a waiting message, the checked image, or the image with a failure reason.
 * The two buttons open the gallery with request code 1 or the camera with request code 0, and
 * either image goes to PhotoCropActivity with request code 2, using the source code as its type
 * extra. The camera target Uri is kept in the saved state, so a camera result can still be matched
 * after recreation.
 */
package com.evnonix.page.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.activity.UserCarAuditActivity;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.order.introduction.OrderIntroManager;
import com.evnonix.order.introduction.OrderIntroResultActivity;

import java.io.File;
import java.util.UUID;

import rx.Observable;

public class PhotoStateActivity extends BaseModelActivity {
    @InjectView(R.id.iv_photo)
    ImageView mImageViewPhoto;
    @InjectView(R.id.ll_photo)
    LinearLayout mLayoutPhoto;
    @InjectView(R.id.ll_photo_less)
    LinearLayout mLayoutPhotoLess;
    @InjectView(R.id.tv_reason)
    TextView mTextViewReason;
    @InjectView(R.id.select_photo)
    TextView mTextViewSelectPhoto;
    @InjectView(R.id.take_photo)
    TextView mTextViewTakePhoto;
    /**
     * Camera output file: request 0 reads the image from this Uri rather than from the result
     * data.
     */
    private Uri targetUri;

    /**
     * Loads the current user. Success saves it to the account first, while failure still renders
     * from the account already stored.
     */
    private class PhotoModel extends HttpRequestModel<RecentUser> {
        @Override
        protected Observable<RecentUser> onCreateLoadDataRequest() {
            return AppProxy.getInstance().getApiRestAdapter().create(UserService.class).obtainSelf();
        }

        @Override
        protected void onLoadSuccess(RecentUser result) {
            super.onLoadSuccess(result);
            AccountManager.getInstance().updateAccount(result);
            PhotoStateActivity.this.handlePhotoWithAccount();
        }

        @Override
        protected void onLoadFailed(Throwable throwable) {
            super.onLoadFailed(throwable);
            PhotoStateActivity.this.handlePhotoWithAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "头像认证");
        setContentView(R.layout.activity_photo_state);
        ButterKnife.inject(this);
        registerClickListener();
        // Restores the camera Uri so a camera result that arrives after recreation can still go to
        // the crop.
        if (savedInstanceState != null) {
            this.targetUri = (Uri) savedInstanceState.getParcelable("targetUri");
        }
    }

    private void registerClickListener() {
        this.mTextViewSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery pick. Its result comes back as request code 1, and onActivityResult
                // takes the image Uri from the returned data.
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                photoPickerIntent.setType("image/*");
                int sdkVersion = Build.VERSION.SDK_INT;
                PhotoStateActivity.this.startActivityForResult(photoPickerIntent, 1);
            }
        });
        this.mTextViewTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoStateActivity.this.jumpToTakePhoto();
            }
        });
    }

    /**
     * Builds a path in the public Pictures directory, creating the directory when missing, and
     * returns null only when that fails; the file itself is not created here.
     */
    public static File getOutputMediaFile(String fileName) {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    public static Uri getOutputMediaFileUri(String fileName) {
        File f = getOutputMediaFile(fileName);
        if (f == null) {
            return null;
        }
        return Uri.fromFile(f);
    }

    private void jumpToTakePhoto() {
        // A random name keeps each capture from overwriting an earlier one. When the directory
        // cannot be made, the Uri is null and the tap does nothing.
        this.targetUri = getOutputMediaFileUri(UUID.randomUUID().toString() + ".jpg");
        if (this.targetUri != null) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the extra under which the camera app writes the full image to the given
            // Uri.
            intent.putExtra("output", this.targetUri);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: the crop uploaded the photo; the old order introduction (come_from order_intro) goes on
        // as its photo screen's action did: to the car photos, or to the result.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && "order_intro".equals(getIntent().getStringExtra("come_from"))) {
                startActivity(OrderIntroManager.getInstance().isNeedCar()
                        ? new Intent(this, UserCarAuditActivity.class).putExtra("come_from", "order_intro_photo")
                        : new Intent(this, OrderIntroResultActivity.class).putExtra("come_from", "order_intro_photo_only"));
            }
            return;
        }
        Intent intent = new Intent(this, PhotoCropActivity.class);
        // Every request code other than 0 and 2 is handled as a gallery pick and needs the returned
        // data Uri.
        if (requestCode == 0) {
            if (this.targetUri != null && resultCode == RESULT_OK) {
                intent.setData(this.targetUri);
                // The request code doubles as the crop's type: 0 for the camera file and 1 for a
                // gallery pick.
                intent.putExtra("type", requestCode);
                startActivityForResult(intent, 2);
            }
        } else if (data != null && resultCode == RESULT_OK) {
            intent.setData(data.getData());
            intent.putExtra("type", requestCode);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected IModel onCreateModel() {
        return new PhotoModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reload runs on every resume, so the state is fetched again each time the screen returns
        // to the front, including after the crop.
        reload();
    }

    private void handlePhotoWithAccount() {
        // Only states 0 to 3 change the views; any other value leaves them as they were.
        switch (AccountHelper.getInstance().getImageState()) {
            case 0:
                showImage(false);
                return;
            case 1:
                showImage(true);
                loadImageAndText(1);
                return;
            case 2:
                showImage(true);
                loadImageAndText(2);
                return;
            case 3:
                showImage(true);
                loadImageAndText(3);
                // Must come after showImage, which hides the reason text that this call makes
                // visible.
                loadFailedReason();
                return;
            default:
                return;
        }
    }

    private void showImage(boolean success) {
        // Exactly one of the no-photo layout and the image is shown.
        this.mLayoutPhotoLess.setVisibility(success ? View.GONE : View.VISIBLE);
        // Also resets the photo layout to visible and the reason text to hidden, giving
        // loadImageAndText and loadFailedReason a known base to adjust.
        this.mLayoutPhoto.setVisibility(View.VISIBLE);
        this.mTextViewReason.setVisibility(View.GONE);
        this.mImageViewPhoto.setVisibility(success ? View.VISIBLE : View.GONE);
    }

    private void loadImageAndText(int state) {
        // State 2 shows the checked image url, while states 1 and 3 show the url still being
        // checked; an empty url leaves the image view unchanged.
        if (state == 2) {
            if (!TextUtils.isEmpty(AccountHelper.getInstance().getCheckedImgUrl())) {
                Picasso.with(this).load(AccountHelper.getInstance().getCheckedImgUrl()).into(this.mImageViewPhoto);
            }
        } else if (!TextUtils.isEmpty(AccountHelper.getInstance().getCheckingImgUrl())) {
            Picasso.with(this).load(AccountHelper.getInstance().getCheckingImgUrl()).into(this.mImageViewPhoto);
        }
        // In state 1 the photo layout is swapped for the waiting text; the other states keep it
        // visible.
        if (state == 1) {
            this.mLayoutPhoto.setVisibility(View.GONE);
            this.mTextViewReason.setVisibility(View.VISIBLE);
            this.mTextViewReason.setText("头像审核中，不要着急哦！");
            return;
        }
        this.mLayoutPhoto.setVisibility(View.VISIBLE);
    }

    private void loadFailedReason() {
        this.mTextViewReason.setVisibility(View.VISIBLE);
        // The reason comes from the stored account, so after a failed reload it is the last reason
        // that was saved.
        this.mTextViewReason.setText("审核失败原因：" + AccountHelper.getInstance().getImgReason());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a camera Uri that was set is saved, matching the null check when onCreate reads it
        // back.
        if (this.targetUri != null) {
            outState.putParcelable("targetUri", this.targetUri);
        }
    }
}
