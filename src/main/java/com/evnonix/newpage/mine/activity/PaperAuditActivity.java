/*
 * Lets the user supply three certification photos (a driving licence, a vehicle licence and a
 * front photo of the car), see their audit states, and submit them. Each PaperAuditView reports
 * choose or take clicks back to this activity. The picked or captured image is decoded, uploaded
 * through ImageUploader, and the returned URL is kept in licenceUrl, bookUrl or carUrl. Submitting
 * sends the three URLs to UpdateInfoService and stores the returned user in AccountManager. Audit
 * states and rejection reasons come from AccountHelper, and the inner model's user reload
 * refreshes the views and the submit button.
 */
package com.evnonix.newpage.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.newpage.mine.view.PaperAuditView;
import com.evnonix.newpage.route.service.UpdateInfoService;
import com.evnonix.utils.ImageUploader;
import com.evnonix.utils.http.JsonBody;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PaperAuditActivity extends BaseModelActivity implements PaperAuditView.IPaperAuditListener {

    @InjectView(R.id.pav_licence)
    PaperAuditView mPAVLicence;
    @InjectView(R.id.pav_book)
    PaperAuditView mPAVBook;
    @InjectView(R.id.pav_car)
    PaperAuditView mPAVCar;
    @InjectView(R.id.tv_reason)
    TextView mTextViewReason;
    @InjectView(R.id.btn_submit)
    Button mButtonSubmit;

    // 要保存的如下数据
    private Uri targetUri;

    // 一开始就有值,没有的话就不能提交
    private String licenceUrl;
    private String bookUrl;
    private String carUrl;

    /**
     * Only the most recently created uploader is kept, so onDestroy cancels only the latest
     * upload.
     */
    private ImageUploader mImageUploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "证件认证");
        setContentView(R.layout.activity_paper_audit);
        // Must run before handleData and registerListener, which dereference the injected views.
        ButterKnife.inject(this);
        handleData(savedInstanceState);
        registerListener();
    }

    @Override
    protected IModel onCreateModel() {
        return new PaperAuditModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mImageUploader) {
            mImageUploader.cancelUpload();
        }
    }

    /**
     * On a fresh start the URLs come from AccountHelper. After recreation they come from the
     * bundle, and because onSaveInstanceState writes only non-empty URLs, a missing key leaves
     * that field null.
     */
    private void handleData(Bundle savedInstanceState) {
        updatePaperStates();
        // 数据恢复
        if (null == savedInstanceState) {
            licenceUrl = AccountHelper.getInstance().getLicenceUrl();
            bookUrl = AccountHelper.getInstance().getBookUrl();
            carUrl = AccountHelper.getInstance().getCarImgUrl();
        } else {
            if (savedInstanceState.containsKey("licenceUrl")) {
                licenceUrl = savedInstanceState.getString("licenceUrl");
            }
            if (savedInstanceState.containsKey("bookUrl")) {
                bookUrl = savedInstanceState.getString("bookUrl");
            }
            if (savedInstanceState.containsKey("carUrl")) {
                carUrl = savedInstanceState.getString("carUrl");
            }
        }
        mPAVLicence.setImageUrl(licenceUrl);
        mPAVBook.setImageUrl(bookUrl);
        mPAVCar.setImageUrl(carUrl);
        // The trim check keeps a blank or whitespace-only reason from showing the failure label.
        String reason = getAllReason();
        if (!TextUtils.isEmpty(reason.trim())) {
            mTextViewReason.setText("失败原因：" + reason);
        }
        updateBtnStates();
    }

    private void registerListener() {
        mPAVLicence.setPaperListener(this);
        mPAVBook.setPaperListener(this);
        mPAVCar.setPaperListener(this);

        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Tapping a thumbnail opens the full-size viewer with the URL held at tap time, not the
        // one at registration, so a newly uploaded image is what gets shown.
        mPAVLicence.getImageViewPaper().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLargeImage(licenceUrl);
            }
        });
        mPAVBook.getImageViewPaper().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLargeImage(bookUrl);
            }
        });
        mPAVCar.getImageViewPaper().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLargeImage(carUrl);
            }
        });
    }

    /**
     * Does nothing for an empty or null URL. Otherwise it wraps the single URL in a one-item list
     * and opens ShowImagesActivity at index 0.
     */
    private void loadLargeImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            CommunityService.TTYCImage image = new CommunityService.TTYCImage();
            image.src = url;
            ArrayList<CommunityService.TTYCImage> images = new ArrayList<>();
            images.add(image);
            BrowseImageEvent event = new BrowseImageEvent();
            event.images = images;
            event.targetIndex = 0;
            ShowImagesActivity.launch(PaperAuditActivity.this, event);
        }
    }

    /**
     * Only targetUri is restored here. The three URLs are already read from the bundle in onCreate
     * via handleData.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("targetUri")) {
            targetUri = savedInstanceState.getParcelable("targetUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != targetUri) {
            outState.putParcelable("targetUri", targetUri);
        }
        if (!TextUtils.isEmpty(licenceUrl)) {
            outState.putString("licenceUrl", licenceUrl);
        }
        if (!TextUtils.isEmpty(bookUrl)) {
            outState.putString("bookUrl", bookUrl);
        }
        if (!TextUtils.isEmpty(carUrl)) {
            outState.putString("carUrl", carUrl);
        }
    }

    /**
     * Gallery requests use the view's from value plus 200. For example, a from of 1 becomes
     * request code 201, which onActivityResult treats as a gallery result and upload maps back
     * with 201 % 100 = 1.
     */
    @Override
    public void onChooseClicked(PaperAuditView.PaperFrom paperFrom) {
        Intent intent = new Intent();
        // 如果要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型" 所有类型则写 "image/*"
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT < 19) {
            startActivityForResult(intent, paperFrom.getFrom() + 200);
        } else {
            startActivityForResult(intent, paperFrom.getFrom() + 200);
        }
    }

    @Override
    public void onTakeClicked(PaperAuditView.PaperFrom paperFrom) {
        // A random UUID name gives every capture a fresh file. If no file can be prepared, the
        // camera is not launched.
        targetUri = getOutputMediaFileUri(UUID.randomUUID().toString() + ".jpg");
        if (targetUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
            // Camera requests use from + 100. A from of 2 gives 102, which is below 200 and so is
            // read from targetUri rather than from the result intent.
            startActivityForResult(intent, paperFrom.getFrom() + 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Codes below 200 are camera captures, whose image is at targetUri because the camera
            // writes to EXTRA_OUTPUT. Codes of 200 or more are gallery picks, whose URI comes from
            // the returned intent.
            if (requestCode < 200) {
                if (null != targetUri) {
                    upload(targetUri, requestCode);
                }
            } else if (data != null) {
                Uri uri = data.getData();
                upload(uri, requestCode);
            }
        }
    }

    /**
     * 上传图片, 作为图片含义的代号的requestCode一定要在这个函数里用完
     *
     * @param uri 图片的Uri
     */
    private void upload(final Uri uri, final int requestCode) {
        // The remainder selects the paper: 0 is the licence, 1 the book, 2 the car. Any other
        // remainder changes no preview and, on success, no URL field.
        switch (requestCode % 100) {
            case 0:
                mPAVLicence.setImageUri(uri);
                break;
            case 1:
                mPAVBook.setImageUri(uri);
                break;
            case 2:
                mPAVCar.setImageUri(uri);
                break;
        }
        // The raw OnSubscribe hands the subscriber over as an Object, hence the cast. Picasso's
        // get() loads synchronously, so the decode is moved to the io scheduler.
        Subscription decodeSubscription = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber<? super Bitmap> subscriber = (Subscriber<? super Bitmap>) o;
                try {
                    // resize with centerInside scales the image to fit inside 1000x1000 while
                    // keeping its aspect ratio, which bounds the bitmap handed to the uploader.
                    subscriber.onNext(Picasso.with(PaperAuditActivity.this).load(uri).resize(1000, 1000).centerInside().get());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        Bitmap bitmap = (Bitmap) o;
                        // Runs on the main thread after decoding. The uploader is created per
                        // image, and its callbacks record the result.
                        mImageUploader = new ImageUploader(PaperAuditActivity.this, bitmap);
                        mImageUploader.setListener(new ImageUploader.Callback() {
                            @Override
                            public void onUploadImageFailed(Throwable e) {
                                handleError(e);
                            }

                            @Override
                            public void onUploadImageSuccess(String qiniuUrl) {
                                hideLoadingDialog();
                                switch (requestCode % 100) {
                                    case 0:
                                        licenceUrl = qiniuUrl;
                                        break;
                                    case 1:
                                        bookUrl = qiniuUrl;
                                        break;
                                    case 2:
                                        carUrl = qiniuUrl;
                                        break;
                                }
                            }
                        });
                        mImageUploader.startUpload();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable) o;
                        handleError(throwable);
                    }
                });
        // Registered with the base activity. The loading dialog is shown after the pipeline is
        // subscribed, and success hides it.
        addSubscription(decodeSubscription);
        showLoadingDialog("上传中...", true);
    }

    @Override
    protected void onLoadingDialogCanceled() {
        super.onLoadingDialogCanceled();
    }

    /**
     * @return 是否显示提交按钮
     */
    private boolean isShowBtn() {
        // 未审核 . 认证不通过就可以显示按钮
        return (AccountHelper.getInstance().getLicenceState() <= 0 || AccountHelper.getInstance().getLicenceState() >= 3)
                || (AccountHelper.getInstance().getBookState() <= 0 || AccountHelper.getInstance().getBookState() >= 3)
                || (AccountHelper.getInstance().getCarImgState() <= 0 || AccountHelper.getInstance().getCarImgState() >= 3);
    }

    private void updateBtnStates() {
        if (isShowBtn()) {
            mButtonSubmit.setVisibility(View.VISIBLE);
        } else {
            mButtonSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order and stop at the first failure: all three URLs must be present, then any
     * paper in state 3 must have a URL different from the one already stored on the account.
     */
    private void submit() {
        if (TextUtils.isEmpty(licenceUrl)) {
            showToast("请上传驾驶证");
        } else if (TextUtils.isEmpty(bookUrl)) {
            showToast("请上传行驶证");
        } else if (TextUtils.isEmpty(carUrl)) {
            showToast("请上传爱车正面照");
        } else if (AccountHelper.getInstance().getLicenceState() == 3 && AccountHelper.getInstance().getLicenceUrl().equals(licenceUrl)) {
            showToast("请重新上传驾驶证");
        } else if (AccountHelper.getInstance().getBookState() == 3 && AccountHelper.getInstance().getBookUrl().equals(bookUrl)) {
            showToast("请重新上传行驶证");
        } else if (AccountHelper.getInstance().getCarImgState() == 3 && AccountHelper.getInstance().getCarImgUrl().equals(carUrl)) {
            showToast("请重新上传爱车正面照");
        } else {
            // bookUrl goes into car.license, carUrl into car.image, and licenceUrl into
            // driver.license. returnself = 1 accompanies the request to updateAndObtainSelf, whose
            // result is cast to RecentUser.
            Car car = new Car();
            car.license = bookUrl;
            car.image = carUrl;

            Driver driver = new Driver();
            driver.license = licenceUrl;

            UpdateRequest request = new UpdateRequest();
            request.car = car;
            request.driver = driver;
            request.returnself = 1;
            JsonBody body = this.buildHttpString(request);


            showLoadingDialog("提交中...", true);

            Subscription subscription = AppProxy.getInstance().getApiRestAdapter().
                    create(UpdateInfoService.class).updateAndObtainSelf(body).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            // The response user replaces the stored account before the screen
                            // closes, so callers see the new audit states.
                            RecentUser user = (RecentUser) o;
                            AccountManager.getInstance().updateAccount(user);
                            hideLoadingDialog();
                            showToast("提交成功");
                            handleSubmitSuccess();
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            Throwable throwable = (Throwable) o;
                            handleError(throwable);
                        }
                    });
            addSubscription(subscription);
        }
    }


    /**
     * Locks the three views and hides the button before returning RESULT_OK and finishing, so
     * callers started through launchForResult get a success result.
     */
    private void handleSubmitSuccess() {
        mPAVLicence.changePaperEnable(false);
        mPAVBook.changePaperEnable(false);
        mPAVCar.changePaperEnable(false);
        mButtonSubmit.setVisibility(View.GONE);
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Request payload classes. Their public fields are what buildHttpString receives to build the
     * JSON body.
     */
    private class Driver {
        public String license;
    }

    private class UpdateRequest {
        public int returnself;
        public Car car;
        public Driver driver;
    }

    private class Car {
        public String license;
        public String image;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PaperAuditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Use this when the caller needs the RESULT_OK that a successful submit sets.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PaperAuditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 更新各部分状态
     */
    private void updatePaperStates() {
        // Each view receives its own paper type together with its current state from
        // AccountHelper.
        mPAVLicence.update(PaperAuditView.PaperFrom.Licence, AccountHelper.getInstance().getLicenceState());
        mPAVBook.update(PaperAuditView.PaperFrom.Book, AccountHelper.getInstance().getBookState());
        mPAVCar.update(PaperAuditView.PaperFrom.Car, AccountHelper.getInstance().getCarImgState());
    }

    /**
     * @return 获取所有的失败原因
     */
    private String getAllReason() {
        String reason = "";
        if (AccountHelper.getInstance().getLicenceState() == 3) {
            reason += AccountHelper.getInstance().getLicenceReason();
        }
        if (AccountHelper.getInstance().getCarImgState() == 3) {
            String carReason = AccountHelper.getInstance().getCarImgReason();

            if (TextUtils.isEmpty(reason)) {
                reason += carReason;
            } else if (!TextUtils.isEmpty(carReason))
                reason = reason + "||" + carReason;
        }
        return reason;
    }


    /**
     * Loads the current user via obtainSelf. Success stores it in AccountManager before refreshing
     * the views and the button, while failure refreshes from the values already held by
     * AccountHelper.
     */
    private class PaperAuditModel extends HttpRequestModel<RecentUser> {

        @Override
        protected Observable<RecentUser> onCreateLoadDataRequest() {
            return mRestAdapter.create(UserService.class).obtainSelf();
        }

        @Override
        protected void onLoadFailed(Throwable e) {
            super.onLoadFailed(e);
            updatePaperStates();
            updateBtnStates();
        }

        @Override
        protected void onLoadSuccess(RecentUser object) {
            super.onLoadSuccess(object);
            AccountManager.getInstance().updateAccount(object);
            updatePaperStates();
            updateBtnStates();
        }
    }

    /**
     * Uses the shared public Pictures directory and creates it if needed. Returns null only when
     * it is absent and mkdirs fails, and the file itself is not created here.
     */
    public static File getOutputMediaFile(String fileName) {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    /**
     * Returns a file URI for the target photo, or null when no file could be prepared, which makes
     * onTakeClicked skip the camera.
     */
    public static Uri getOutputMediaFileUri(String fileName) {
        File file = getOutputMediaFile(fileName);
        if (file != null) {
            return Uri.fromFile(file);
        }
        return null;
    }
}
